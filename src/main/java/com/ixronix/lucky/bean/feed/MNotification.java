/*
 * Carries one notification: an int type, text content, radio_id, the operating MUser and a
 * creation time, all as public fields that also have accessors.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;
import com.ixronix.lucky.bean.account.MUser;

/**
 * 消息通知
 */

public class MNotification extends BaseContact
{
    public int type;

    public String content;

    public String radio_id;
    public MUser operate_user;
    public long created_at;
    public String getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(String radio_id) {
        this.radio_id = radio_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both accessors are named create_at but read and write the created_at field, so they and the
     * public field refer to the same value.
     */
    public long getCreate_at() {
        return created_at;
    }

    public void setCreate_at(long created_at) {
        this.created_at = created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MUser getOperate_user() {
        return operate_user;
    }

    public void setOperate_user(MUser operate_user) {
        this.operate_user = operate_user;
    }
}
