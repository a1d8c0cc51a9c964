/*
 * Adapts an MConversationDB into an RxJava OnSubscribe; each subscription passes the stored db and
 * the subscriber to LuckyUtils.access$3300, which does the emitting.
 */
package com.ixronix.lucky.utils;

import com.ixronix.lucky.bean.message.MConversationDB;

import rx.Observable;
import rx.Subscriber;

final class ConversationAction implements Observable.OnSubscribe {
    private final MConversationDB db;

    private ConversationAction(MConversationDB db) {
        this.db = db;
    }

    public static Observable.OnSubscribe forConversation(MConversationDB db) {
        return new ConversationAction(db);
    }

    @Override
    public void call(Object arg0) {
        LuckyUtils.access$3300(db, (Subscriber) arg0);
    }
}
