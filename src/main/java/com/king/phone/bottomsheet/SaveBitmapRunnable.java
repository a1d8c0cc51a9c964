/*
 * Wraps a bitmap in a Runnable so that SaveBitmapTarget's save-and-notify step can be handed to
 * ThreadPoolManager, keeping the bitmap for that single run.
 */
package com.king.phone.bottomsheet;

import android.graphics.Bitmap;

final class SaveBitmapRunnable implements Runnable  {
  private final Bitmap bitmap;

  private SaveBitmapRunnable(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public static Runnable create(Bitmap bitmap) {
    return newRunnable(bitmap);
  }

  private static Runnable newRunnable(Bitmap bitmap) {
    return new SaveBitmapRunnable(bitmap);
  }

  @Override
  public void run() {
    SaveBitmapTarget.saveAndNotify(bitmap);
  }
}
