/*
 * Declares a stateless class with only an empty constructor.
 */
package com.ixronix.lucky.app.chat.service.event;

public class FinishEvent {

    public FinishEvent() {

    }
}
