package com.ixronix.lucky.app.ui;

import rx.functions.Action1;

/**
 * Action bound to one MainActivity that hands each unread-message count, uncast, to
 * showUnreadMessages.
 */
final class ShowUnreadMessagesAction implements Action1<Object> {

  private final MainActivity activity;

  private ShowUnreadMessagesAction(MainActivity activity) {
    this.activity = activity;
  }

  private static Action1<Object> createInternal(MainActivity activity) {
    return new ShowUnreadMessagesAction(activity);
  }

  public static Action1<Object> create(MainActivity activity) {
    return new ShowUnreadMessagesAction(activity);
  }

  @Override public void call(Object event) { MainActivity.showUnreadMessages(activity, event); }
}
