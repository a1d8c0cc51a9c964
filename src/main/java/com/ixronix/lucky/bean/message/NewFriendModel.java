/*
 * Holds one new-friend row and sorts rows by their request time. Rows come either from the server,
 * where the no-argument constructor and setters fill them, or from a PhoneContactJoin push. The
 * push's join time is stored as requested_at, so both kinds of row sort together on one time
 * scale. accepted_at is stored but plays no part in the order.
 */
package com.ixronix.lucky.bean.message;

import com.common.model.BaseContact;

/**
 * A row of "new friends": a friend request to us (type 0) or a phone contact who joined (type 1).
 * requested_at and accepted_at are in microseconds; newer rows sort first.
 */
public class NewFriendModel extends BaseContact implements Comparable<NewFriendModel> {
    private String name;
    private String avatar;
    private int sex;
    private String content;
    private int type;
    private int unread;
    private int is_friend;
    private int is_follow;
    private int is_followed;
    private String requested_at;
    private String accepted_at;
    private String phone_contact_name;

    public NewFriendModel() {
    }

    /**
     * Builds a type 1 row from a push. If the push has no user, id, name and avatar stay null and
     * sex stays 0, but the contact name and time are still copied.
     */
    public NewFriendModel(PhoneContactJoin join) {
        if (join.getUser() != null) {
            id = join.getUser().getId();
            name = join.getUser().getName();
            avatar = join.getUser().getAvatar();
            sex = join.getUser().getSex();
        }
        type = 1;
        phone_contact_name = join.getPhone_contact_name();
        // The join time is stored in requested_at, so compareTo sorts phone joins and friend
        // requests together.
        requested_at = join.getJoined_at();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_followed() {
        return is_followed;
    }

    /**
     * Friends because each follows the other, not through an accepted request.
     */
    public boolean isFriendViaFollow() {
        return is_follow == 1 && is_followed == 1;
    }

    public String getRequested_at() {
        return requested_at;
    }

    public void setRequested_at(String requested_at) {
        this.requested_at = requested_at;
    }

    public String getAccepted_at() {
        return accepted_at;
    }

    public void setAccepted_at(String accepted_at) {
        this.accepted_at = accepted_at;
    }

    public String getPhone_contact_name() {
        return phone_contact_name;
    }

    /**
     * The arguments are swapped so that the larger time comes first. For example,
     * "1500000000000000" sorts before "1400000000000000". Values of that size are below 2^53, so a
     * double holds them exactly.
     */
    @Override
    public int compareTo(NewFriendModel another) {
        return Double.compare(time(another.requested_at), time(requested_at));
    }

    /**
     * A null or non-numeric string gives 0, so such rows sort after every row with a valid time.
     * parseDouble throws NullPointerException on null and NumberFormatException on bad text, and
     * the Exception catch covers both.
     */
    private static double time(String micros) {
        try {
            return Double.parseDouble(micros);
        } catch (Exception e) {
            return 0;
        }
    }
}
