/*
 * Special message bean with a sender User and the push time as a string.
 */
package com.ixronix.lucky.bean.message;

import com.common.model.BaseContact;

public class SpecialMsg extends BaseContact {
    public User sender;


    public String push_at;


}
