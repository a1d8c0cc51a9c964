/*
 * Holds one shared string constant, HEX_STRING, for this package.
 */
package com.common.util;

/**
 * 常量
 */
public class HexConstants {

    public static final String HEX_STRING = "000102030405060708090a0b0c0d0e0f";
}
