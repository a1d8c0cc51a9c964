package com.ixronix.lucky.app.ui;

/**
 * Action bound to one MainActivity that hands each event, uncast, to access$4500.
 */
final class MainActivityEventAction implements rx.c.c_2 {

  private final MainActivity activity;

  private MainActivityEventAction(MainActivity activity) {
    this.activity = activity;
  }

  private static rx.c.c_2 createInternal(MainActivity activity) {
    return new MainActivityEventAction(activity);
  }

  public static rx.c.c_2 create(MainActivity activity) {
    return new MainActivityEventAction(activity);
  }

  @Override public void a(Object event) { MainActivity.access$4500(activity, event); }
}
