/*
 * Holder for one NewFriendModel under the field user, used as the result type of the add and
 * accept friend responses.
 */
package com.ixronix.lucky.bean.message;

public class NewFriendModelWrapper {
   private NewFriendModel user;

    public NewFriendModel getUser() {
        return user;
    }

    public void setUser(NewFriendModel user) {
        this.user = user;
    }
}
