package com.ixronix.lucky.app.chat.samsungbadger;

import android.content.Context;

import com.common.app.AppHolder;
import com.ixronix.lucky.app.ui.LoadingActivity;

/**
 * Every method does nothing unless Badge reports badging as supported.
 */
public class BadgeUtil
{
	/**
	 * Saves a new badge every call without looking up an existing one.
	 */
	public static void setCount(int count)
	{
		Context context = AppHolder.instance;

		if (Badge.isBadgingSupported(context))
		{
			Badge b = new Badge();
			b.packageName = context.getPackageName();
			b.className = LoadingActivity.class.getName();
			b.badgeCount = count;
			b.save(context);
		}
	}

	/**
	 * 减少指定数量
	 *
	 * @param count
	 */
	public static void decreaseCount(int count)
	{
		Context context = AppHolder.instance;

		if (Badge.isBadgingSupported(context))
		{
			Badge badge = Badge.getBadge(context);

			// update, if badge already exist
			if (badge != null)
			{
				// Nothing keeps this from going below zero, e.g. 2 minus 5 gives -3.
				badge.badgeCount -= count;
				badge.update(context);
			}
			// create, if badge does not exist
			else
			{
				Badge b = new Badge();
				b.packageName = context.getPackageName();
				b.className = LoadingActivity.class.getName();
				b.badgeCount = count;
				b.save(context);
			}
		}
	}

	/**
	 * 增加指定数量
	 *
	 * @param count
	 */
	public static void increaseCount(int count)
	{
		Context context = AppHolder.instance;

		if (Badge.isBadgingSupported(context))
		{
			Badge badge = Badge.getBadge(context);

			// update, if badge already exist
			if (badge != null)
			{
				badge.badgeCount += count;
				badge.update(context);
			}
			// create, if badge does not exist
			else
			{
				Badge b = new Badge();
				b.packageName = context.getPackageName();
				b.className = LoadingActivity.class.getName();
				b.badgeCount = count;
				b.save(context);
			}
		}
	}

	/**
	 * 清除所有badge
	 */
	public static void clearCount()
	{
		Context context = AppHolder.instance;

		if (Badge.isBadgingSupported(context))
		{
			Badge badge = Badge.getBadge(context);

			if (badge != null)
			{
				badge.badgeCount = 0;
				badge.update(context);
			}
		}
	}
}
