/*
 * Plain data holder for a route: a type and sub-type code, an int flag named use_h5 and a URL
 * string. Each field has a getter and setter with no checks, so any int or a null URL is stored as
 * given.
 */
package com.ixronix.lucky.bean.other;

import com.common.model.BaseContact;

/**
 * 跳转对象
 */
public class BaseRoute extends BaseContact {
    private int type;
    private int sub_type;
    private int use_h5;
    private String h5_url;

    public int getType() {
        return type;
    }

    public int getUse_h5() {
        return use_h5;
    }

    public String getH5_url() {
        return h5_url;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUse_h5(int use_h5) {
        this.use_h5 = use_h5;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }
}
