package com.ixronix.lucky.app.ui;

import rx.functions.Action1;

/**
 * Callback bound to one MainActivity that passes each feed-notice count, uncast, to
 * showFeedNotices.
 */
final class ShowFeedNoticesAction implements Action1<Object> {

  private final MainActivity activity;

  private ShowFeedNoticesAction(MainActivity activity) {
    this.activity = activity;
  }

  private static Action1<Object> createInternal(MainActivity activity) {
    return new ShowFeedNoticesAction(activity);
  }

  public static Action1<Object> create(MainActivity activity) {
    return new ShowFeedNoticesAction(activity);
  }

  @Override public void call(Object event) { MainActivity.showFeedNotices(activity, event); }
}
