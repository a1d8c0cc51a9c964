package com.ixronix.lucky.app.ui;

import rx.Observable;
import rx.Subscriber;

/**
 * Action bound to one MainActivity that counts the unread messages for the given subscriber.
 */
final class CountUnreadMessagesAction implements Observable.OnSubscribe<Integer> {

  private final MainActivity activity;

  private CountUnreadMessagesAction(MainActivity activity) {
    this.activity = activity;
  }

  private static Observable.OnSubscribe<Integer> createInternal(MainActivity activity) {
    return new CountUnreadMessagesAction(activity);
  }

  public static Observable.OnSubscribe<Integer> create(MainActivity activity) {
    return new CountUnreadMessagesAction(activity);
  }

  @Override public void call(Subscriber<? super Integer> result) { MainActivity.countUnreadMessages(activity, result); }
}
