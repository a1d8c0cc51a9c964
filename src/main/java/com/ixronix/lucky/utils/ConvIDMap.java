/*
 * Holds two shared string suffixes, "_1" and "_2".
 */
package com.ixronix.lucky.utils;

public class ConvIDMap {

    public static final String SUFFIX_FIRST = "_1";
    public static final String SUFFIX_SECOND = "_2";

}
