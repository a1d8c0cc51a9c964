/*
 * Hashes text with MD5 over its UTF-8 bytes and writes the 16-byte result as 32 lower-case hex
 * digits. Md5Util reuses md5() and toHex.
 */
package com.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex digits.
 */
public class DigestUtils {

    public static String digest(String text) {
        return toHex(md5().digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    public static String hash(String text) {
        return digest(text);
    }

    static MessageDigest md5() {
        try {
            // Each call gets a new MessageDigest, so concurrent callers never share digest state.
            // Every Java platform must provide MD5.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops the sign bits. Byte -1 (0xff) gives "ff" and 0x0a gives "0a",
            // so every byte becomes exactly two digits.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
