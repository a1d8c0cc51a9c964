// Stand-in for the LeanCloud SDK (not served): a stored file, known here by its URL only.
package com.avos.avoscloud;

public class AVFile {
    private final String url;

    public AVFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
