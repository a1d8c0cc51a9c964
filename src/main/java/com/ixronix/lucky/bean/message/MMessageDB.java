/*
 * Stored chat message row with sender details, send status and a read flag. It is built from a
 * network MMessage or as a made-up friend-event message, and its text for the latter comes from
 * string resources through AppContext.instance. compareTo sorts rows oldest first by created_at,
 * the opposite of MConversationDB's order.
 */
package com.ixronix.lucky.bean.message;

import com.android.pc.ioc.db.annotation.Transient;
import com.common.base.AppContext;
import com.common.model.BaseContact;
import com.ixronix.lucky.R;

public class MMessageDB extends BaseContact implements Comparable<MMessageDB> {


    private boolean has_been_read;

    /**
     * The conversation (peer) this message belongs to, set by the caller or from the friend's id,
     * separate from the server's conversation_id.
     */
    private String conv_id;
    private String msg_id;

    private int type;
    private String content;
    private String created_at;

    private String conversation_id;
    private String sender_avatar;
    private String sender_id;
    private String sender_name;
    private int sender_sex;
    /**
     * Starts at 1, which equals MSG_STATUS_SUCCESS, so a row counts as sent unless it is set to 0
     * or 2.
     */
    private int msg_send_status = 1;
    /**
     * Defaults to true alongside the success status above.
     */
    private boolean success = true;
    private int error;

    public int getMsg_send_status() {
        return msg_send_status;
    }

    public void setMsg_send_status(int msg_send_status) {
        this.msg_send_status = msg_send_status;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getSender_avatar() {
        return sender_avatar;
    }

    public void setSender_avatar(String sender_avatar) {
        this.sender_avatar = sender_avatar;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public int getSender_sex() {
        return sender_sex;
    }

    public void setSender_sex(int sender_sex) {
        this.sender_sex = sender_sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public boolean isHas_been_read() {
        return has_been_read;
    }

    public void setHas_been_read(boolean has_been_read) {
        this.has_been_read = has_been_read;
    }

    public MMessageDB() {
    }

    /**
     * conv_id is stored even when data is null; id and msg_id both get the message id, and the
     * sender fields stay empty when there is no sender.
     */
    public MMessageDB(MMessage data, String conv_id) {
        this.conv_id = conv_id;
        if (data != null) {
            id = data.getId();
            msg_id = data.getId();
            type = data.getType();
            content = data.getContent();
            created_at = data.getCreated_at();
            if (data.getSender() != null) {
                sender_id = data.getSender().getId();
                sender_name = data.getSender().getName();
                sender_avatar = data.getSender().getAvatar();
                sender_sex = data.getSender().getSex();
                conversation_id = data.getSender().getConversation_id();
            }
        }
    }


    /**
     * data must be non-null for the four listed types. Only accept_push fills the sender fields
     * and uses type 2; the others use -99 and have no sender.
     */
    public MMessageDB(NewFriendModel data, Type type) {
        if (type == Type.accept_push) {
            // The event's time string doubles as the row id and msg_id.
            id = data.getAccepted_at();
            conv_id = data.getId();
            msg_id = data.getAccepted_at();
            this.type = 2;
            content = AppContext.instance.getResources().getString(R.string.i_accepted_your_request);
            // Same scaling as MConversationDB: "1500000000000000" is stored as "1.5E9"; a time
            // that cannot be parsed throws NumberFormatException.
            created_at = String.valueOf((Double.parseDouble(data.getAccepted_at()) / 1000000));
            sender_id = data.getId();
            sender_name = data.getName();
            sender_avatar = data.getAvatar();
            sender_sex = data.getSex();
            has_been_read = false;
        } else if (type == Type.accept) {
            id = data.getRequested_at();
            conv_id = data.getId();
            msg_id = data.getRequested_at();
            this.type = -99;
            // The friend's name is put between the two resource strings to form the message text.
            content = AppContext.instance.getResources().getString(R.string.i_had_add) + data.getName() + AppContext.instance.getResources().getString(R.string.can_start_chat);
            created_at = String.valueOf((Double.parseDouble(data.getRequested_at()) / 1000000));

            has_been_read = false;
        } else if (type == Type.follow) {
            id = data.getAccepted_at();
            conv_id = data.getId();
            msg_id = data.getAccepted_at();
            this.type = -99;
            content = AppContext.instance.getResources().getString(R.string.followed_each_other_to_be_friend)
                    + AppContext.instance.getResources().getString(R.string.can_start_chat);
            created_at = String.valueOf((Double.parseDouble(data.getAccepted_at()) / 1000000));

            has_been_read = false;
        } else if (type == Type.followed) {
            id = data.getAccepted_at();
            conv_id = data.getId();
            msg_id = data.getAccepted_at();
            this.type = -99;
            content = AppContext.instance.getResources().getString(R.string.followed_each_other_to_be_friend)
                    + AppContext.instance.getResources().getString(R.string.can_start_chat);
            created_at = String.valueOf((Double.parseDouble(data.getAccepted_at()) / 1000000));

            has_been_read = false;
        }
    }

    /**
     * Friend events that the second constructor and MConversationDB turn into made-up messages.
     */
    public enum Type {

        accept, accept_push, follow, followed;
    }


    /**
     * created_at must be a non-null number on both rows, or parsing throws; there is no fallback
     * to 0 as in MConversationDB.
     */
    @Override
    public int compareTo(MMessageDB another) {

        long myTime = (long) (Double.parseDouble(getCreated_at()) * 1000000);
        long otherTime = (long) (Double.parseDouble(another.getCreated_at()) * 1000000);
        // A later time returns 1, so the sort order is ascending, oldest first.
        if (myTime > otherTime) {
            return 1;
        } else if (myTime < otherTime) {
            return -1;
        } else {
            return 0;
        }

    }
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Transient
    public final static int MSG_STATUS_SENDING = 0;
    @Transient
    public final static int MSG_STATUS_SUCCESS = 1;
    @Transient
    public final static int MSG_STATUS_FAIL = 2;
    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
