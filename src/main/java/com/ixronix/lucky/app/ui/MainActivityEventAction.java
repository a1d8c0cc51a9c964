package com.ixronix.lucky.app.ui;

import rx.functions.Action1;

/**
 * Action bound to one MainActivity that hands each unread-message count, uncast, to
 * showUnreadMessages.
 */
final class MainActivityEventAction implements Action1<Object> {

  private final MainActivity activity;

  private MainActivityEventAction(MainActivity activity) {
    this.activity = activity;
  }

  private static Action1<Object> createInternal(MainActivity activity) {
    return new MainActivityEventAction(activity);
  }

  public static Action1<Object> create(MainActivity activity) {
    return new MainActivityEventAction(activity);
  }

  @Override public void call(Object event) { MainActivity.showUnreadMessages(activity, event); }
}
