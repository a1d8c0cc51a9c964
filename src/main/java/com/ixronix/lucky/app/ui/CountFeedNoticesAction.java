package com.ixronix.lucky.app.ui;

import rx.Observable;
import rx.Subscriber;

/**
 * Action bound to one MainActivity that counts the new feed notices for the given subscriber.
 */
final class CountFeedNoticesAction implements Observable.OnSubscribe<Integer> {

  private final MainActivity activity;

  private CountFeedNoticesAction(MainActivity activity) {
    this.activity = activity;
  }

  private static Observable.OnSubscribe<Integer> createInternal(MainActivity activity) {
    return new CountFeedNoticesAction(activity);
  }

  public static Observable.OnSubscribe<Integer> create(MainActivity activity) {
    return new CountFeedNoticesAction(activity);
  }

  @Override public void call(Subscriber<? super Integer> result) { MainActivity.countFeedNotices(activity, result); }
}
