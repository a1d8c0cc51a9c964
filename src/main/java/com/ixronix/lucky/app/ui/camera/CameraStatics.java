/*
 * Static fields that hold camera file paths, an image Uri and a name for the whole process.
 */
package com.ixronix.lucky.app.ui.camera;

import android.net.Uri;

public class CameraStatics {
  public static String filePath;
  public static String thumbPath;
  public static Uri imageUri;
  public static String cameraName;
}
