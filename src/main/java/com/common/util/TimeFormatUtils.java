/*
 * Turns timestamps into display text: a fixed yyyy-MM-dd date, a relative "n units ago" phrase, or
 * a chat-style label for today or yesterday with am/pm, a weekday, or a full date. Relative text
 * picks the largest whole unit that is at least one. All wording comes from app string resources
 * through AppContext.instance, so that instance must be set before any call.
 */
package com.common.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.common.AppResources;
import com.common.base.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {

    public static final long MILLIS_PER_SECOND = 1000;

    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;

    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    public static final long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;

    /**
     * A month is taken as exactly 30 days and a year as 365, with no calendar lookup.
     */
    public static final long MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY;

    public static final long MILLIS_PER_YEAR = 365 * MILLIS_PER_DAY;

    public static String formatDate(long time)
    {
        // Negative times give the unknown string; others are formatted in the device's default
        // time zone.
        if (time < 0) {
            return AppContext.instance
                    .getString(AppResources.string.unknown);
        }
        CharSequence s = DateFormat.format(DATE_PATTERN, time);
        return s.toString();
    }

    public static CharSequence formatRelativeSeconds(long timestampSeconds) {
        return formatRelativeMillis(timestampSeconds * 1000);
    }

    /**
     * Example: 3 hours 20 minutes ago is 12,000,000 ms, giving 0 months and 0 days but 3 hours, so
     * the hours text is used with 3. A future timestamp gives a negative difference, falls through
     * every branch and ends as the just-now text.
     */
    public static CharSequence formatRelativeMillis(long timestampMillis) {
        long timeAgo = System.currentTimeMillis() - timestampMillis;
        String timeDescription;
        long monthsAgo = timeAgo / MILLIS_PER_MONTH;
        if ((int)monthsAgo > 0) {
           timeDescription = formatDate(timestampMillis);
        } else {
            long daysAgo = timeAgo / MILLIS_PER_DAY;
            if ((int)daysAgo > 0) {
                timeDescription = formatDaysAgo((int)daysAgo);
            } else {
                long hoursAgo = timeAgo / MILLIS_PER_HOUR;
                if ((int)hoursAgo > 0) {
                    timeDescription = formatHoursAgo((int)hoursAgo);
                } else {
                    long minutesAgo = timeAgo / MILLIS_PER_MINUTE;
                    timeDescription = formatMinutesAgo((int)minutesAgo);
                }
            }
        }
        return timeDescription;
    }

    private static String formatDaysAgo(int daysAgo) {
        String timeDescription;
        // Whole weeks are used only for multiples of 7 above 7, so 7 days stays in days and 14
        // becomes 2 weeks; from formatRelativeMillis only 14, 21 and 28 can reach the week text.
        if (daysAgo > 7 && daysAgo % 7 == 0) {
            timeDescription = daysAgo/7 + AppContext.instance
            		.getString(AppResources.string.week_ago);
        } else {
            timeDescription = daysAgo + AppContext.instance
            		.getString(AppResources.string.day_ago);
        }
        return timeDescription;
    }

    private static String formatHoursAgo(int hoursAgo) {
        String timeDescription;
        timeDescription = AppContext.instance
				.getString(AppResources.string.hour_ago, hoursAgo);
        return timeDescription;
    }

    private static String formatMinutesAgo(int minutesAgo) {
        String timeDescription;
        if (minutesAgo <= 0) {
            timeDescription = AppContext.instance
            		.getString(AppResources.string.just_now);
        } else {
            timeDescription = AppContext.instance
            		.getString(AppResources.string.min_ago, minutesAgo);
        }
        return timeDescription;
    }
    
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 格式化 微秒
     */
    public static String formatMicroTimestamp(String microsecond)
    {
    	String result = "";
    	
    	if (TextUtils.isEmpty(microsecond)) {
    		return result;
    	}
    	try {
    		// The input is multiplied by 1000, so it is read as seconds, possibly fractional:
    		// "1700000000.5" becomes 1700000000500 ms.
    		long milli = (long) (Double.parseDouble(microsecond) * 1000);
    		
    		LogUtil.debug("microToStr", "milli=" + milli);
    		
    		Calendar today = Calendar.getInstance();
    		Calendar yesterday = Calendar.getInstance();
    		yesterday.add(Calendar.DAY_OF_YEAR, -1);
    			
    		Calendar c = Calendar.getInstance();
    		Date date = new Date(milli);
    		c.setTime(date);
    		
    		// Today and yesterday are decided in the device's default time zone, while the printed
    		// hour uses GMT+08:00; an hour of 12 or more selects the pm string.
    		if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)
    				&& c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
    			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    			String time = dateFormat.format(milli);
    			if (Integer.parseInt(time.substring(0, 2)) >= 12) {
    				result = AppContext.instance.getString(AppResources.string.pm, time);
    			} else {
    				result = AppContext.instance.getString(AppResources.string.am, time);
    			}
    		} else if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
    				&& c.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
    			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    			String time = dateFormat.format(milli);
    			if (Integer.parseInt(time.substring(0, 2)) >= 12) {
    				result = AppContext.instance.getString(AppResources.string.yesterday_pm, time);
    			} else {
    				result = AppContext.instance.getString(AppResources.string.yesterday_am, time);
    			}
    		} else {
    			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE HH:mm", Locale.getDefault());
    			// Older than seven days shows yyyy/MM/dd, otherwise the weekday name and HH:mm;
    			// future times also land in the weekday form.
    			if (System.currentTimeMillis() - c.getTimeInMillis() > 7 * 24 * 60 * 60 * 1000) {
    				dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    			}
    			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    			result = dateFormat.format(milli);
    		}
		} catch (Exception e) {}
    	
    	// Any parse or format error leaves result empty, so the caller gets an empty string, the
    	// same as for empty input.
    	return result;
    }
    
    /**
     * Here the input is divided by 1000, so it is read as microseconds; e.g. "1700000000000000"
     * gives 1700000000000 ms. A null or non-numeric input throws, since nothing is caught.
     */
    public static String formatTimeOfDay(String microsecond) {
    	Double dmicsec = Double.parseDouble(microsecond);
    	long millsec = (long) (dmicsec / 1000D);
    	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    	formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    	String time = formatter.format(millsec);
    	return time;
    }
}
