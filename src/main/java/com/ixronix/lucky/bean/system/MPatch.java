/*
 * Read-only pair of a download URL and the expected MD5, which a caller can compare with the
 * downloaded file's digest.
 */
package com.ixronix.lucky.bean.system;

/**
 * A hot patch named in the version reply: where to download it and the MD5 of the file.
 */
public class MPatch {
    private String url;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
