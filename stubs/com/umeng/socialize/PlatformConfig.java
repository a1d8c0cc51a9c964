// Stand-in for the Umeng share SDK's PlatformConfig (not served): a plain stand-in; nothing here sends the keys
// anywhere, so they are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }
}
