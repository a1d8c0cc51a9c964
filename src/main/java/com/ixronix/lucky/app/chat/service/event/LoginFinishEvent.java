/*
 * Stateless marker class with a single empty constructor.
 */
package com.ixronix.lucky.app.chat.service.event;

public class LoginFinishEvent {

    public LoginFinishEvent() {

    }
}
