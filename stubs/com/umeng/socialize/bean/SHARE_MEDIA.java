// Stand-in for the Umeng share SDK's SHARE_MEDIA (not served): a plain stand-in, the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
