/*
 * Builds a signature of the form "seconds.md5hex" from sorted request parameters, the time and the
 * shared secret.
 */
package com.common.api;

import com.common.SignConfig;
import com.common.util.DigestUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the time, then the MD5 of the sorted parameters, the time and the secret.
 */
public class SignUtils {

    public static String sign(TreeMap<String, String> params, long unixSeconds) {
        StringBuilder text = new StringBuilder();
        // TreeMap iterates in ascending key order, so the same parameters always give the same
        // text. For example, {b=2, a=1} at time 100 becomes "a=1&b=2&100" followed by the secret.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(unixSeconds).append(SignConfig.secret);
        // For that example the result is "100." followed by the 32 hex digits of the MD5.
        return unixSeconds + "." + DigestUtils.digest(text.toString());
    }
}
