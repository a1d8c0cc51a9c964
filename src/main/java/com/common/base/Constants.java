/*
 * Holds the shared "error" string and a writable static activeTag.
 */
package com.common.base;

public class Constants {
    public static final String ERROR = "error";
    public static String activeTag;
}
