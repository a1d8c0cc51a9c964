/*
 * Public-field record of a recommended app: picture, name, URL and per-platform app ids.
 */
package com.ixronix.lucky.bean.other;

import com.common.model.BaseContact;

public class MRecommendApp extends BaseContact {
    public String pic;
    public String android_appid;
    public String url;
    public String ios_appid;
    public String name;
}
