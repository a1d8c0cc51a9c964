/*
 * Conversation-list row stored locally. It can be built from a new-friend event, an add-contact
 * result, an incoming message or a server conversation, and upDataMsg and the unread counter keep
 * it current afterwards. Every constructor that fills identity copies the peer id into both id and
 * conv_id and puts the latest message into the last_message_* fields. Friend events get a made-up
 * last message of type -99 whose text comes from string resources through AppContext.instance,
 * which must be set first. Times are decimal strings: friend-event times are divided by 1,000,000
 * here, and compareTo multiplies them back for newest-first ordering.
 */
package com.ixronix.lucky.bean.message;

import com.android.pc.ioc.db.annotation.Transient;
import com.common.base.AppContext;
import com.common.model.BaseContact;
import com.ixronix.lucky.R;

public class MConversationDB extends BaseContact implements Comparable<MConversationDB> {

    private int type;//消息类型  0为普通消息，1为特殊消息
    private int use_h5;
    private String h5_url;
    private int sub_type;

    private String avatar;// 头像
    private String name;// 姓名/昵称
    private int sex;// 性别
    private String last_message_id;
    private int last_message_type;
    private String last_message_content;
    private String last_message_created_at;

    /**
     * Always set to the same value as id by the constructors that fill identity; setConv_id alone
     * can make the two differ.
     */
    private String conv_id;

    private String conversation_id;

    /**
     * Besides counts, the value RED_POINT (-1) marks a row that shows a dot without a number; see
     * showRedPoint.
     */
    private int unread_count;


    public MConversationDB() {
    }

    /**
     * Only accept_push, accept and followed fill the last-message fields; a null data or the
     * follow type leaves them unset, and the row then has no time and sorts last.
     */
    public MConversationDB(NewFriendModel data, MMessageDB.Type type) {
        if (data != null) {
            id = data.getId();
            conv_id = data.getId();
            name = data.getName();
            avatar = data.getAvatar();
            sex = data.getSex();

            if (type == MMessageDB.Type.accept_push) {
                last_message_id = data.getAccepted_at();
                // -99 is the same type value MMessageDB gives its made-up friend-event messages,
                // so both are recognized the same way.
                last_message_type = -99;
                last_message_content = AppContext.instance.getResources().getString(R.string.i_accepted_your_request);
                // The raw time must parse as a number or this throws NumberFormatException; for
                // example "1500000000000000" becomes 1.5E9, and compareTo turns that back into
                // 1500000000000000.
                last_message_created_at = String.valueOf((Double.parseDouble(data.getAccepted_at()) / 1000000));
            } else if (type == MMessageDB.Type.accept) {
                // The accept case takes its id and time from the request time, not the acceptance
                // time.
                last_message_id = data.getRequested_at();
                last_message_type = -99;
                last_message_content = AppContext.instance.getResources().getString(R.string.added_friend) + name;
                last_message_created_at = String.valueOf((Double.parseDouble(data.getRequested_at()) / 1000000));
            } else if (type == MMessageDB.Type.followed) {
                last_message_id = data.getAccepted_at();
                last_message_type = -99;
                last_message_content = AppContext.instance.getResources().getString(R.string.followed_each_other_to_be_friend)
                        + AppContext.instance.getResources().getString(R.string.can_start_chat);
                last_message_created_at = String.valueOf((Double.parseDouble(data.getAccepted_at()) / 1000000));
            }
        }
    }

    /**
     * Fills identity from the user part and the last message from the message part; either may be
     * null, and unread_count is only set to 0 when the user part is present.
     */
    public MConversationDB(AddContact addContact) {
        if (addContact != null) {
            AddContact.User data = addContact.getUser();
            MMessage message = addContact.getMessage();
            if (data != null) {
                id = data.getId();
                conv_id = data.getId();
                name = data.getName();
                avatar = data.getAvatar();
                sex = data.getSex();

                conversation_id = data.getConversation_id();
                unread_count = 0;
            }
            if (message != null) {
                last_message_id = message.getId();
                last_message_type = message.getType();
                last_message_content = message.getContent();
                last_message_created_at = message.getCreated_at();
            }

        }
    }

    /**
     * The id is taken from the argument rather than the message, so the caller picks which peer
     * the row belongs to; the name and avatar stay null when the message has no sender.
     */
    public MConversationDB(MMessage msg, String id) {
        this.unread_count = 0;
        this.id = id;
        conv_id = id;
        if (msg != null) {
            last_message_id = msg.getId();
            last_message_type = msg.getType();
            last_message_content = msg.getContent();
            last_message_created_at = msg.getCreated_at();
            if (msg.getSender() != null) {
                name = msg.getSender().getName();
                avatar = msg.getSender().getAvatar();
                sex = msg.getSender().getSex();
                conversation_id = msg.getSender().getConversation_id();
            }
        }
    }

    /**
     * The only constructor that carries a server unread count; the others start at 0.
     */
    public MConversationDB(MConversation data) {
        if (data != null) {
            id = data.getId();
            conv_id = data.getId();
            name = data.getName();
            avatar = data.getAvatar();
            sex = data.getSex();
            conversation_id = data.getConversation_id();
            unread_count = data.getUnread_count();
            if (data.getLast_message() != null) {
                last_message_id = data.getLast_message().getId();
                last_message_type = data.getLast_message().getType();
                last_message_content = data.getLast_message().getContent();
                last_message_created_at = data.getLast_message().getCreated_at();
            }
        }
    }

    /**
     * Replaces only the last-message fields, so name, avatar and unread_count stay as they were; a
     * null message changes nothing.
     */
    public void upDataMsg(MMessage msg) {
        if (msg != null) {
            last_message_id = msg.getId();
            last_message_type = msg.getType();
            last_message_content = msg.getContent();
            last_message_created_at = msg.getCreated_at();
        }
    }

    /**
     * Same update taken from a stored message row instead of a network message.
     */
    public void upDataMsg(MMessageDB msg) {
        if (msg != null) {
            last_message_id = msg.getId();
            last_message_type = msg.getType();
            last_message_content = msg.getContent();
            last_message_created_at = msg.getCreated_at();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUse_h5() {
        return use_h5;
    }

    public void setUse_h5(int use_h5) {
        this.use_h5 = use_h5;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getLast_message_content() {
        return last_message_content;
    }

    public void setLast_message_content(String last_message_content) {
        this.last_message_content = last_message_content;
    }

    public String getLast_message_created_at() {
        return last_message_created_at;
    }

    public void setLast_message_created_at(String last_message_created_at) {
        this.last_message_created_at = last_message_created_at;
    }

    public String getLast_message_id() {
        return last_message_id;
    }

    public void setLast_message_id(String last_message_id) {
        this.last_message_id = last_message_id;
    }

    public int getLast_message_type() {
        return last_message_type;
    }

    public void setLast_message_type(int last_message_type) {
        this.last_message_type = last_message_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    /**
     * Adds one with no upper bound; a row at RED_POINT (-1) would move to 0 by this.
     */
    public void increaceUnread_count() {
        unread_count = unread_count + 1;
    }

    @Transient
    public final static int TYPE_NORMAL = 0;
    @Transient
    public final static int TYPE_SPECIAL = 1;

    /**
     * Any type other than 0 counts as special, not only TYPE_SPECIAL.
     */
    public boolean isSpecial() {
        return type != TYPE_NORMAL;
    }

    @Transient
    public static final int RED_POINT = -1;

    /**
     * True only at exactly -1; a positive unread count returns false here.
     */
    public boolean showRedPoint() {
        return unread_count == (RED_POINT);
    }

    @Override
    public int compareTo(MConversationDB another) {
        // A null or empty time counts as 0, so such rows sort after every timed row.
        long my = 0;

        if (getLast_message_created_at() != null
                && !getLast_message_created_at().equals("")) {
            // Scaling by 1,000,000 before the long cast keeps the fraction digits; for example 1.5
            // and 1.4 become 1500000 and 1400000, so the first row comes earlier.
            my = (long) (Double.parseDouble(getLast_message_created_at()) * 1000000);
        }
        long other = 0;
        if (another.getLast_message_created_at() != null
                && !another.getLast_message_created_at().equals("")) {
            other = (long) (Double.parseDouble(another.getLast_message_created_at()) * 1000000);
        }
        // A larger time returns -1, so sorting puts the newest conversation first.
        if (my > other) {
            return -1;
        } else if (my < other) {
            return 1;
        } else {
            // Equal times fall back to comparing names, so name must be non-null on this row.
            return name.compareTo(another.getName());
        }

    }
}
