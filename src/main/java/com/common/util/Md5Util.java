/*
 * Hashes a file's bytes in 8 KB chunks, so a large file is never held in memory at once. The
 * digest is formatted as DigestUtils formats it.
 */
package com.common.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file's content.
 */
public class Md5Util {

    /**
     * @return 32 lower-case hex digits, or null when the file cannot be read
     */
    public static String getFileMd5(String path) {
        MessageDigest md = DigestUtils.md5();
        byte[] buffer = new byte[8192];
        // try-with-resources closes the stream on every path. A missing file or a read error
        // returns null before any hex is made.
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return DigestUtils.toHex(md.digest());
    }
}
