/*
 * Holds the Weixin app id and secret and the Sina key and secret that
 * ShareHelper.initPlatformConfig registers.
 */
package com.ixronix.lucky.app.share;

public class ShareConfig {
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";


    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

}
