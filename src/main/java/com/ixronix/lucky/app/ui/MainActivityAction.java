package com.ixronix.lucky.app.ui;

import rx.j_2;

/**
 * Action bound to one MainActivity that forwards each j_2 result to its access$4700 hook.
 */
final class MainActivityAction implements rx.d_2.a_2 {

  private final MainActivity activity;

  private MainActivityAction(MainActivity activity) {
    this.activity = activity;
  }

  private static rx.d_2.a_2 createInternal(MainActivity activity) {
    return new MainActivityAction(activity);
  }

  public static rx.d_2.a_2 create(MainActivity activity) {
    return new MainActivityAction(activity);
  }

  /**
   * The result must be a j_2, otherwise the cast throws.
   */
  @Override public void a(Object result) { MainActivity.access$4700(activity, (j_2) result); }
}
