/*
 * Makes a 100x100 solid-colour, round-cornered bitmap for a user id by hashing the id's three
 * equal thirds into hue, saturation and value. Results are cached by id in an LRU cache. One
 * shared instance is created lazily, and randomBitmap builds an uncached tile through the same
 * drawing path.
 */
package com.ixronix.lucky.app.chat.service;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;

import com.avoscloud.leanchatlib.c.a_2;
import com.ixronix.lucky.app.chat.util.PhotoUtils;

import java.util.Random;

public class ColoredBitmapProvider {
    private static ColoredBitmapProvider instance;
    private LruCache<String, Bitmap> cache;

    public static synchronized ColoredBitmapProvider getInstance() {
        if(instance == null) {
            instance = new ColoredBitmapProvider();
        }

        return instance;
    }

    private ColoredBitmapProvider() {
        // The capacity is in bytes because sizeOf returns each bitmap's byte count, so with a 64
        // MB heap limit the cache holds about 6.4 MB of tiles.
        int maxMemory = (int)Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 10;
        this.cache = new LruCache<String, Bitmap>(cacheSize) {
            protected int sizeOf(String key, Bitmap bitmap) {
                return this.byteCountOf(key, bitmap);
            }

            protected int byteCountOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(String userId) {
        Bitmap result = null;
        // Every id whose length is not a multiple of three falls back to "abc", so all such ids
        // share one cached tile.
        if(userId.length() % 3 != 0) {
            a_2.c("should be fully divided by 3");
            userId = "abc";
        }

        if(this.cache.get(userId) != null) {
            return (Bitmap)this.cache.get(userId);
        } else {
            // For a 6-character id, colorLen is 2 and the parts are characters 0-1, 2-3 and 4-5.
            int colorLen = userId.length() / 3;
            String part1 = userId.substring(0, colorLen);
            String part2 = userId.substring(colorLen, colorLen * 2);
            String part3 = userId.substring(colorLen * 2, colorLen * 3);
            int hue = absHash(part1) % 360;
            int sat = absHash(part2) % 128;
            int value = absHash(part3) % 128;
            result = createHsvBitmap(hue, sat, value);
            this.cache.put(userId, result);
            return (Bitmap)result;
        }
    }

    private static int absHash(String part) {
        int result = part.hashCode();
        if(result < 0) {
            result = -result;
        }

        return result;
    }

    public static Bitmap randomBitmap() {
        Random random = new Random(System.currentTimeMillis());
        int hue = random.nextInt(360) % 360;
        int sat = random.nextInt(128) % 128;
        int value = random.nextInt(128) % 128;
        return createHsvBitmap(hue, sat, value);
    }

    private static Bitmap createHsvBitmap(int hue, int sat, int value) {
        // Maps 0-127 onto 0.5 up to just under 1.0, e.g. 64 gives 64/256 + 0.5 = 0.75, so
        // saturation and brightness stay at least half.
        float satFloat = (float)sat / 256.0F + 0.5F;
        float valueFloat = (float)value / 256.0F + 0.5F;
        return createHsvBitmap((float)hue, satFloat, valueFloat);
    }

    private static Bitmap createHsvBitmap(float hue, float sat, float value) {
        int color = Color.HSVToColor(new float[]{hue, sat, value});
        Bitmap outBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        outBitmap.eraseColor(color);
        Bitmap scaledBitmap = PhotoUtils.toRoundCorner(outBitmap, 10);
        // Only the rounded copy is returned, and the square source is recycled once it has been
        // drawn from.
        outBitmap.recycle();
        return scaledBitmap;
    }
}
