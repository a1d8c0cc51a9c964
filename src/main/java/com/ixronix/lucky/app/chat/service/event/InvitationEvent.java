/*
 * Holds no data, so an instance signals only by its type.
 */
package com.ixronix.lucky.app.chat.service.event;

public class InvitationEvent {

    public InvitationEvent() {
    }
}
