package com.ixronix.lucky.app.ui;

import rx.j_2;

/**
 * Action bound to one MainActivity that forwards each j_2 result to access$5500; any other type
 * makes the cast throw.
 */
final class MainActivityObservableAction implements rx.d_2.a_2 {

  private final MainActivity activity;

  private MainActivityObservableAction(MainActivity activity) {
    this.activity = activity;
  }

  private static rx.d_2.a_2 createInternal(MainActivity activity) {
    return new MainActivityObservableAction(activity);
  }

  public static rx.d_2.a_2 create(MainActivity activity) {
    return new MainActivityObservableAction(activity);
  }

  @Override public void a(Object result) { MainActivity.access$5500(activity, (j_2) result); }
}
