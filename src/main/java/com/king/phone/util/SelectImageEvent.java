/*
 * Immutable event carrying one selection action; post wraps the action and sends it on the default
 * EventBus, so receivers subscribe to this class and branch on getAction.
 */
package com.king.phone.util;

import com.android.pc.ioc.event.EventBus;

/**
 * Event the album picker screens post to each other when a selection is completed, changed or
 * cleared.
 */
public class SelectImageEvent {
    public enum SelectImageAction {
        SELECT_IMAGE_COMPLETE, SELECT_IMAGE_DELETE, SELECT_IMAGE_CLEAR
    }

    private final SelectImageAction action;

    public SelectImageEvent(SelectImageAction action) {
        this.action = action;
    }

    public SelectImageAction getAction() {
        return action;
    }

    public static void post(SelectImageAction action) {
        EventBus.getDefault().post(new SelectImageEvent(action));
    }
}
