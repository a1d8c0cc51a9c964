/*
 * Serializable title, content and URL holder; the no-argument constructor leaves all three null,
 * and the other assigns them in order.
 */
package com.ixronix.lucky.bean.other;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public CharSequence title;
    public String content;
    public String url;
    public DownloadInfo(CharSequence t, String c, String url) {
        this.title = t;
        this.content = c;
        this.url = url;
    }

    public DownloadInfo() {
    }
}
