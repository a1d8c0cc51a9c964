/*
 * Adds getters to the inherited fields and sorts by pinyin. Only the user-related fields have
 * setters, so the name, pinyin and phone are fixed once the row is built.
 */
package com.ixronix.lucky.bean.message;

/**
 * A phone contact row of the local table, sorted by the name's pinyin.
 */
public class PhoneContactModelDB extends PhoneContactModel implements Comparable<PhoneContactModelDB> {

    /**
     * Package-private, so only this package can create an empty row.
     */
    PhoneContactModelDB() {
    }

    /**
     * Copies every field, including the inherited id, from the given model. The copies share the
     * same String objects, which cannot change.
     */
    public PhoneContactModelDB(PhoneContactModel m) {
        id = m.id;
        name = m.name;
        name_pinyin = m.name_pinyin;
        phone = m.phone;
        user_id = m.user_id;
        user_name = m.user_name;
        user_avatar = m.user_avatar;
        has_registered = m.has_registered;
        user_is_friend = m.user_is_friend;
    }

    public String getName() {
        return name;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public String getPhone() {
        return phone;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public int getHas_registered() {
        return has_registered;
    }

    public void setHas_registered(int has_registered) {
        this.has_registered = has_registered;
    }

    public int getUser_is_friend() {
        return user_is_friend;
    }

    public void setUser_is_friend(int user_is_friend) {
        this.user_is_friend = user_is_friend;
    }

    /**
     * String.valueOf turns a null pinyin into "null", so a missing pinyin sorts as that word
     * instead of throwing. The comparison ignores case, so "Li" and "li" compare equal.
     */
    @Override
    public int compareTo(PhoneContactModelDB another) {
        return String.valueOf(name_pinyin).compareToIgnoreCase(String.valueOf(another.name_pinyin));
    }
}
