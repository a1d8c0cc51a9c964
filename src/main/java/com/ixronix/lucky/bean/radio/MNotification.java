/*
 * Holds one radio notification as a plain data object whose fields are public and also reachable
 * through matching getters and setters; it extends BaseContact, so it carries that base class's
 * data as well.
 */
package com.ixronix.lucky.bean.radio;

import com.common.model.BaseContact;
import com.ixronix.lucky.bean.account.MUser;

public class MNotification extends BaseContact {
    public String radio_id;
    public int type;
    public long created_at;
    public String content;
    public MUser operate_user;


    public String getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(String radio_id) {
        this.radio_id = radio_id;
    }


    /**
     * 通知类型
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 通知产生的时间
     */
    public long getCreate_at() {
        // The accessor names say create_at while the field is created_at, so getCreate_at,
        // setCreate_at and the public field all reach the same value.
        return created_at;
    }

    public void setCreate_at(long created_at) {
        this.created_at = created_at;
    }

    /**
     * 通知内容
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * 进行操作的用户
     */
    public MUser getOperate_user() {
        return operate_user;
    }

    public void setOperate_user(MUser operate_user) {
        this.operate_user = operate_user;
    }
}
