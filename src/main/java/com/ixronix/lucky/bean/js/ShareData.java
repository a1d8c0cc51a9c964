/*
 * Share payload carried as JsRequestBean.param: text and link fields plus an image given as URL,
 * resource id or Bitmap.
 */
package com.ixronix.lucky.bean.js;

import android.graphics.Bitmap;

import com.common.model.BaseContact;

public class ShareData  extends BaseContact {
    public String title;
    public String image;
    public String content;
    public String desc;
    public String link;
    public String url;

    public String imgUrl;
    public Integer imgResId;
    public Bitmap imgBitmap;
}
