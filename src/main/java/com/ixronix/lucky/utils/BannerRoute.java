/*
 * Integer route-type codes for banners: web 1, topic 2, user 6.
 */
package com.ixronix.lucky.utils;

public class BannerRoute {
    public static final int TYPE_WEB = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_USER = 6;
}
