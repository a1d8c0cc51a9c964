/*
 * Maps a month and a day of the month to one of twelve localized sign names. Each month has a
 * cutoff day in CUTOFF_DAYS. Days up to the cutoff give the sign at index month - 1, and later
 * days give index month, with 12 wrapping to 0.
 */
package com.ixronix.lucky.utils;

import com.common.base.AppContext;
import com.ixronix.lucky.R;

import java.util.Date;

/**
 * 计算星座
 */
public class ConstellationUtils {

    /**
     * Resolved through AppContext.instance when the class is first initialized, so the app context
     * must exist before any method here runs.
     */
    private static String[] NAMES = new String[] {
            getStringById(R.string.constellation_magic),
            getStringById(R.string.constellation_water),
            getStringById(R.string.constellation_fish),
            getStringById(R.string.constellation_sheep),
            getStringById(R.string.constellation_ox),
            getStringById(R.string.constellation_double_son),
            getStringById(R.string.constellation_crab),
            getStringById(R.string.constellation_lion),
            getStringById(R.string.constellation_virgin), getStringById(R.string.constellation_libra),
            getStringById(R.string.constellation_scorpio),
            getStringById(R.string.constellation_hand)
    };
    private static int[] CUTOFF_DAYS = new int[] {
            19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21
    };


    public static String getStringById(int id) {
        return AppContext.instance.getString(id);
    }

    public static String getConstellation(Date date) {
        // Date.getMonth is zero-based, while getDate is the day of the month.
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int cutoff = CUTOFF_DAYS[month - 1];

        if (day <= cutoff) {
            cutoff = month - 1;
        } else {
            cutoff = month;
        }

        // Example: December 25 has cutoff 21, so it gives index 12, which wraps to NAMES[0], the
        // same entry as January 10 (10 <= 19, index 0).
        return NAMES[cutoff % 12];
    }

    /**
     * month is 1-based and must be 1 to 12, or the array lookup throws
     * ArrayIndexOutOfBoundsException; day is not range-checked.
     */
    public static String getConstellation(int month, int day) {
        int cutoff = CUTOFF_DAYS[ (month - 1)];

        if (day <= cutoff) {
            cutoff = month - 1;
        } else {
            cutoff = month;
        }

        return NAMES[cutoff % 12];
    }

    public static void main(String[] args) {
        Date date = new Date();
        String constellation = getConstellation(date);
        System.out.print("Constellation=" + constellation);
    }
}
