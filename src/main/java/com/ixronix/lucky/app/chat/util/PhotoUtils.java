/*
 * Decodes, resizes, rotates, crops, masks and re-encodes bitmaps, reading from and writing to file
 * paths. readExifRotation yields an angle that rotateBitmap can apply. getThumbnail samples on
 * decode, then center-crops. Both shape methods draw an opaque mask and composite the source over
 * it with SRC_IN. Most failures are printed or swallowed, and a default value is returned.
 */
package com.ixronix.lucky.app.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.avoscloud.leanchatlib.c.a_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {

  /**
   * 生成缩略图
   */
  public static Bitmap getThumbnail(String photoPath, int destWidth, int destHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass reads only the header into outWidth and outHeight, with no pixels allocated.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(photoPath, options);
    options.inJustDecodeBounds = false;
    int photoWidth = options.outWidth;
    int photoHeight = options.outHeight;

    // destWidth and destHeight must be nonzero. Taking the smaller ratio keeps both decoded sides
    // at least the target size. For example, 4000x3000 to 200x200 gives ratios 20 and 15, so the
    // sample size is 15, which decodes to about 266x200 before cropping.
    int widthRatio = photoWidth / destWidth;
    int heightRatio = photoHeight / destHeight;

    int ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
    // A photo smaller than the target gives a ratio of 0, and inSampleSize must be at least 1.
    options.inSampleSize = ratio > 0 ? ratio : 1;

    Bitmap resultBitmap = BitmapFactory.decodeFile(photoPath, options);
    resultBitmap =
        ThumbnailUtils.extractThumbnail(resultBitmap, destWidth, destHeight,
            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    return resultBitmap;
  }

  /**
   * bitmap save local
   *
   * @param orclFilePath
   *          orcl(eg:"/source/img.png")
   *///保存bitmap
  public static void saveBitmapAsPng(String orclFilePath, Bitmap bitmap) {
    FileOutputStream fOut = null;
    try {
      File file = new File(orclFilePath);
      // Missing parent directories are created first, because FileOutputStream cannot create them.
      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }
      fOut = new FileOutputStream(file);
      // PNG is lossless, so the quality value 100 has no effect.
      if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
        fOut.flush();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      Utils.closeQuietly(fOut);
    }
  }


  public static File createFile(String path, String fileName) {
    PhotoUtils.ensureDirectory(path);
    File file = null;
    try {
      // The path and name are joined without a separator, so path must end with one, as in "/a/"
      // plus "b.jpg". The File is returned even if createNewFile fails.
      file = new File(path + fileName);
      if (!file.exists()) {
        file.createNewFile();
      }

    } catch (Exception e) {
      a_2.a(e);
    }
    return file;
  }


  /**
   * Unlike the PathUtils version, this returns nothing and swallows exceptions.
   */
  public static void ensureDirectory(String dir) {
    try {
      File file = new File(dir);
      if (!file.exists()) {
        file.mkdirs();
      }
    } catch (Exception e) {
      //文件夹创建失败
    }
  }


  /**
   * The photo's angle.
   */
  public static int readExifRotation(String photoPath) {

    int rotationAngle = 0;
    try {
      ExifInterface exif = new ExifInterface(photoPath);

      int orientation =
          exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
              ExifInterface.ORIENTATION_NORMAL);
      // Any other orientation, including flipped ones, leaves the angle at 0. A read failure also
      // returns 0.
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotationAngle = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotationAngle = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotationAngle = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return rotationAngle;
  }

  /**
   * 旋转图片
   */
  public static Bitmap rotateBitmap(int rotationAngle, Bitmap orclBitmap) {
    Matrix matrix = new Matrix();
    matrix.postRotate(rotationAngle);
    // This produces a new bitmap sized to the rotated bounds; a 90-degree turn swaps width and
    // height. The input bitmap is not recycled.
    orclBitmap =
        Bitmap.createBitmap(orclBitmap, 0, 0, orclBitmap.getWidth(),
            orclBitmap.getHeight(), matrix, true);
    return orclBitmap;
  }

  /**
   * 图片圆角化
   */
  public static Bitmap toRoundCorners(Bitmap bitmap, int pixels) {
    Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(roundCornerBitmap);
    int color = 0xff424242;
    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    RectF rectF = new RectF(rect);
    float roundPx = pixels;
    paint.setAntiAlias(true);
    // The canvas is cleared to transparent, then an opaque rounded rectangle is drawn as a mask.
    // SRC_IN keeps source pixels only inside that mask. Only the alpha of the color matters.
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(color);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return roundCornerBitmap;
  }

  public static Bitmap toCircleBitmap(Bitmap bitmap) {
    int bmWidth = bitmap.getWidth();
    int bmHeight = bitmap.getHeight();
    float roundPx;
    float dst_top;
    float dst_bottom;
    float dst_left;
    float dst_right;
    float src_left;
    float src_top;
    float src_right;
    float src_bottom;
    // Both branches reduce the bitmap to a square whose side is the shorter dimension. A tall
    // image keeps its top square.
    if (bmWidth <= bmHeight) {
      // This is integer division, so an odd width of 101 gives a radius of 50.
      roundPx = bmWidth / 2;
      src_left = 0;
      src_top = 0;
      src_right = bmWidth;
      src_bottom = bmWidth;
      dst_left = 0;
      dst_top = 0;
      dst_right = bmWidth;
      dst_bottom = bmWidth;
      bmHeight = bmWidth;
    } else {
      roundPx = bmHeight / 2;

      // crop the wider side equally on both ends to get a centered square
      float clip = (bmWidth - bmHeight) / 2;

      src_left = clip;
      src_right = bmWidth - clip;
      src_top = 0;
      src_bottom = bmHeight;
      dst_left = 0;
      dst_top = 0;
      dst_right = bmHeight;
      dst_bottom = bmHeight;
      bmWidth = bmHeight;
    }
    Bitmap output = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
    final Rect src = new Rect((int) src_left, (int) src_top, (int) src_right, (int) src_bottom);
    final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
    final RectF rectF = new RectF(dst);

    final Canvas canvas = new Canvas(output);
    final Paint paint = new Paint();

    paint.setAntiAlias(true);

    canvas.drawARGB(0, 0, 0, 0);
    // The default paint is opaque black, and it serves only as the alpha mask.
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, src, dst, paint);
    return output;
  }

  /**
   * 压缩图片返回位图路径
   */
  public static String compressToJpeg(String bitmapPath, String compressPath) {
    Bitmap compressBitmap = BitmapFactory.decodeFile(bitmapPath);
    // If decoding fails, nothing is written but compressPath is still returned.
    if (compressBitmap == null) {
      return compressPath;
    }
    FileOutputStream output = null;
    try {
      output = new FileOutputStream(compressPath);
      compressBitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      Utils.closeQuietly(output);
    }
    //内存优化
    recycleBitmap(compressBitmap);
    return compressPath;
  }

  /**
   * This recycles only a live bitmap, and every call also requests garbage collection.
   */
  public static void recycleBitmap(Bitmap bitmap){
    if(bitmap!=null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    System.gc();
  }
}
