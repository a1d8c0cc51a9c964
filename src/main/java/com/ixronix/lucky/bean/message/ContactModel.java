/*
 * Contact-list entry built from a NewFriendModel or an MUser, copying id, name, avatar and sex. It
 * sorts by the pinyin of the name, which getPinYin converts again on every call.
 */
package com.ixronix.lucky.bean.message;

import com.common.model.BaseContact;
import com.common.util.PinyinUtil;
import com.ixronix.lucky.bean.account.MUser;

/**
 * 通讯录MODEL
 */
public class ContactModel extends BaseContact implements Comparable<ContactModel> {
    private String avatar;
    private String name;
    private int sex;
    private String remark_name;
    private String friend_name_pinyin;

    public ContactModel() {
    }

    /**
     * Name must be non-null here, because it is uppercased before the pinyin conversion; a null
     * name throws a NullPointerException.
     */
    public ContactModel(NewFriendModel user) {
        this.id = user.getId();
        this.name = user.getName();
        this.avatar = user.getAvatar();
        this.sex = user.getSex();
        // Uppercases before conversion, whereas getPinYin converts first and uppercases after, so
        // the two values can differ for the same name.
        friend_name_pinyin = PinyinUtil.toPinyin(name.toUpperCase());
    }

    public ContactModel(MUser user) {
        this.id = user.getId();
        this.name = user.getName();
        this.avatar = user.getAvatar();
        this.sex = user.getSex();
        friend_name_pinyin = PinyinUtil.toPinyin(name.toUpperCase());
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public String getFriend_name_pinyin() {
        return friend_name_pinyin;
    }

    public void setFriend_name_pinyin(String friend_name_pinyin) {
        this.friend_name_pinyin = friend_name_pinyin;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Recomputed on each call and never cached, so sorting a list runs two pinyin conversions for
     * each comparison.
     */
    public String getPinYin() {
        return PinyinUtil.toPinyin(name).toUpperCase();
    }

    @Override
    public int compareTo(ContactModel another) {

        // Case is ignored on top of the uppercasing, so names whose pinyin differs only in case
        // compare as equal.
        return getPinYin().compareToIgnoreCase(another.getPinYin());
    }

}
