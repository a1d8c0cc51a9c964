/*
 * Holds one app identifier constant, APP_UID, stored as a string.
 */
package com.ixronix.lucky.utils;

public class UID {

	public static final String APP_UID = "96";
}
