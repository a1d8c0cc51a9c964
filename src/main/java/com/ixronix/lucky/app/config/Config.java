/*
 * Holds an API key as one public static string.
 */
package com.ixronix.lucky.app.config;

public class Config {
  public static final String API_KEY = "YOUR_API_KEY";
}
