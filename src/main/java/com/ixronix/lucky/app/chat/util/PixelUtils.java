/*
 * Converts between dp or sp and pixels, using system display metrics read once when the class
 * loads. Each result adds 0.5 and truncates to round.
 */
package com.ixronix.lucky.app.chat.util;

import android.content.res.Resources;

public class PixelUtils {

  private static Resources systemResources = Resources.getSystem();
  private static int densityDpi = systemResources.getDisplayMetrics().densityDpi;
  private static float scaledDensity = systemResources.getDisplayMetrics().scaledDensity;


  public static int dpToPx(float dp) {
    // At 480 dpi, 10 dp becomes 3 × 10 = 30 px.
    float px = densityDpi / 160.0F * dp;
    return (int) (px + 0.5F);
  }

  public static int pxToDp(float px) {
    float dp = px * 160.0F / densityDpi;
    return (int) (dp + 0.5F);
  }

  public static int spToPx(float sp){
    float px = scaledDensity * sp;
    return (int) (px + 0.5F);
  }

  public static int pxToSp(float px){
    float sp = px/scaledDensity;
    return (int) (sp + 0.5F);
  }


}
