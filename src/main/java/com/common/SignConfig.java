/*
 * Process-wide values set at startup. SignUtils appends the secret to every signed text.
 */
package com.common;

/**
 * The request-signing secret and the user agent of this install.
 */
public class SignConfig {
    public static String secret;
    private static String userAgent;

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
