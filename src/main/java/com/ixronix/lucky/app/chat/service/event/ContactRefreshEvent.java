/*
 * Declares a stateless class whose type alone carries its meaning.
 */
package com.ixronix.lucky.app.chat.service.event;

/**
 * 通知好友界面刷新
 */
public class ContactRefreshEvent {


    public ContactRefreshEvent() {
    }
}
