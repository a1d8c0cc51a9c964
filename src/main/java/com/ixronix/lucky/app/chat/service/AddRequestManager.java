/*
 * Lazily creates one shared manager that records a friend request from the signed-in user to
 * another user. It first counts pending requests between the same pair and refuses to save a
 * duplicate while one exists.
 */
package com.ixronix.lucky.app.chat.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avoscloud.leanchatlib.c.a_2;
import com.common.base.AppContext;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.entity.avobject.AddRequest;

public class AddRequestManager {
    private static AddRequestManager instance;
    private int requestCount = 0;
    public static synchronized AddRequestManager getInstance() {
        if(instance == null) {
            instance = new AddRequestManager();
        }

        return instance;
    }

    private void sendFriendRequest(AVUser user) throws Exception {
        AVUser curUser = AVUser.getCurrentUser();
        AVQuery query = AVObject.getQuery(AddRequest.class);
        query.whereEqualTo("fromUser", curUser);
        query.whereEqualTo("toUser", user);
        query.whereEqualTo("status", Integer.valueOf(0));
        // count stays 0 when the query fails with code 101, so that failure is treated as no
        // pending request and a new one is saved; any other AVException is rethrown.
        int count = 0;
        try {
            count = query.count();
        } catch (AVException e) {
            a_2.a(e);
            if(e.getCode() != 101) {
                throw e;
            }
        }

        // A pending duplicate surfaces as an IllegalStateException carrying the localized text,
        // and nothing is saved.
        if(count > 0) {
            throw new IllegalStateException(AppContext.instance.getResources().getString(R.string.request_sended2));
        } else {
            AddRequest request = new AddRequest();
            request.setFromUser(curUser);
            request.setToUser(user);
            request.setStatus(0);
            request.setRead(false);
            // Errors from save() propagate through the method's throws clause.
            request.save();
        }
    }


}
