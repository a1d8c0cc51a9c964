/*
 * Holds shared integer error code constants, with one code defined: 20301.
 */
package com.common.api;

public class LuckyErrorCode {

    public static final int
            FRIEND_VALIDATE = 20301;

}
