/*
 * Wraps a private SharedPreferences file in a lazily created singleton that records whether
 * badging is supported. The flag is stored as an int so that an unset value can be told apart: -1
 * means never recorded, 1 supported and 0 not supported.
 */
package com.ixronix.lucky.app.chat.samsungbadger;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences
{
	public static final String PREFS_NAME = "Badge.Main";
	private static Preferences instance;
	final SharedPreferences prefs;

	private static final String badgingSupportedKey = "isBadgingSupported";

	private Preferences(Context ctx)
	{
		prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/*
	 * Preference model is implemented to act as a Singleton.
	 */
	public static synchronized Preferences getInstance(Context ctx)
	{
		// Only the first caller's Context is used; later calls return the same instance whatever
		// context they pass.
		if (instance == null)
			instance = new Preferences(ctx);
		return instance;
	}

	public int getBadgingSupported()
	{
		return prefs.getInt(badgingSupportedKey, -1);
	}

	public void setBadgingSupported(boolean isSupported)
	{
		prefs.edit().putInt(badgingSupportedKey, isSupported ? 1 : 0).apply();
	}
}
