/*
 * Holds an image url plus url_200 and url_500. Each variant getter falls back to url when its own
 * field is null or empty, and the one-argument constructor fills all three fields with the same
 * string.
 */
package com.ixronix.lucky.bean.feed;

import android.text.TextUtils;

import com.common.model.BaseContact;

public class FeedPicture extends BaseContact {
    protected String url;
    protected String url_200;
    protected String url_500;

    public FeedPicture() {

    }

    public FeedPicture(String url) {
        super();
        this.url = url;
        this.url_200 = url;
        this.url_500 = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl_200() {
        // For example, url_200 "" with url "a.jpg" returns "a.jpg".
        return TextUtils.isEmpty(url_200) ? url : url_200;
    }

    public void setUrl_200(String url_200) {
        this.url_200 = url_200;
    }

    public String getUrl_500() {
        return TextUtils.isEmpty(url_500) ? url : url_500;
    }

    public void setUrl_500(String url_500) {
        this.url_500 = url_500;
    }
}
