/*
 * The fields are package-private and have no accessors, so only classes in this package, such as
 * PhoneContactModelDB, read them. The flags are raw ints.
 */
package com.ixronix.lucky.bean.message;

import com.common.model.BaseContact;

/**
 * A phone contact as the server knows it: the name and number uploaded, and the user who has the
 * number, if any.
 */
public class PhoneContactModel extends BaseContact {
    String name;
    String name_pinyin;
    String phone;
    String user_id;
    String user_name;
    String user_avatar;
    int has_registered;
    int user_is_friend;
}
