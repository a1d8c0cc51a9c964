package com.ixronix.lucky.app.ui;

/**
 * Callback bound to one MainActivity that passes each event, uncast, to access$5300.
 */
final class MainActivityEventCallback implements rx.c.c_2 {

  private final MainActivity activity;

  private MainActivityEventCallback(MainActivity activity) {
    this.activity = activity;
  }

  private static rx.c.c_2 createInternal(MainActivity activity) {
    return new MainActivityEventCallback(activity);
  }

  public static rx.c.c_2 create(MainActivity activity) {
    return new MainActivityEventCallback(activity);
  }

  @Override public void a(Object event) { MainActivity.access$5300(activity, event); }
}
