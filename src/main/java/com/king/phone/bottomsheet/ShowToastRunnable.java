/*
 * Carries a message from the pool thread to SaveBitmapTarget.showToast, so it can be posted to a
 * handler as a Runnable.
 */
package com.king.phone.bottomsheet;

final class ShowToastRunnable implements Runnable  {
  private final String message;

  private ShowToastRunnable(String message) {
    this.message = message;
  }

  public static Runnable create(String message) {
    return newRunnable(message);
  }

  private static Runnable newRunnable(String message) {
    return new ShowToastRunnable(message);
  }

  @Override
  public void run() {
    SaveBitmapTarget.showToast(message);
  }
}
