/*
 * Fields are public and read directly: the banner header reads only awards, and each listed entry
 * reads only pic and title.
 */
package com.ixronix.lucky.bean.banner;

import com.common.model.BaseContact;

import java.util.ArrayList;

/**
 * An event ad entry, as listed by ApiRx.fetchEventInfo (result.datas); the event itself comes in
 * result.data, with its awards.
 */
public class MAdInfo extends BaseContact {
    public String title;
    public String pic;
    public ArrayList<MAward> awards;
}
