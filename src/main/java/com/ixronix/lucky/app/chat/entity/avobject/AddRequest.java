/*
 * Maps a stored "AddRequest" record between two users onto an AVObject, where each getter and
 * setter reads or writes one field by its key. The public key constants repeat the literal keys
 * the accessors use, so queries built from either address the same fields. Status is kept as an
 * integer (0 pending, 1 accepted) and read state as a boolean.
 */
package com.ixronix.lucky.app.chat.entity.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("AddRequest")
public class AddRequest extends AVObject {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ACCEPTED = 1;
    public static final String FROM_USER = "fromUser";
    public static final String TO_USER = "toUser";
    public static final String STATUS = "status";
    public static final String IS_READ = "isRead";

    public AddRequest() {
    }

    public AVUser getFromUser() {
        return this.getAVUser("fromUser");
    }

    public void setFromUser(AVUser fromUser) {
        this.put("fromUser", fromUser);
    }

    public AVUser getToUser() {
        return this.getAVUser("toUser");
    }

    public void setToUser(AVUser toUser) {
        this.put("toUser", toUser);
    }

    public int getStatus() {
        return this.getInt("status");
    }

    public void setStatus(int status) {
        this.put("status", Integer.valueOf(status));
    }

    public boolean isRead() {
        return this.getBoolean("isRead");
    }

    public void setRead(boolean isRead) {
        this.put("isRead", Boolean.valueOf(isRead));
    }
}
