/*
 * Declares a decrypt call that takes a key and hex text. Callers must catch its checked Exception.
 */
package com.common.util;

/**
 * Stand-in: the project's decoder for its hidden strings is not part of this build, and none is
 * written. decrypt always throws, so callers take their own fallback value.
 */
public class AesUtils {

    public static String decrypt(String key, String hex) throws Exception {
        throw new Exception("AES decryption is not available");
    }
}
