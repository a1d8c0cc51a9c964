/*
 * Supplies ShareDialog with the plain share layout and its WeChat, circle and Sina button ids; the
 * base class handles every click.
 */
package com.ixronix.lucky.app.share;

import com.ixronix.lucky.R;

public class DefaultShareDialog extends ShareDialog {
    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public int getWechatViewId() {
        return R.id.wechat;
    }

    @Override
    public int getCircleViewId() {
        return R.id.weixin_circle;
    }

    @Override
    protected int getSinaViewId() {
        return R.id.sina;
    }
}
