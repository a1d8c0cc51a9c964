/*
 * Defines the field key names for cloud user records. It also provides two static helpers that
 * read from AVUser objects: the current user's username, and the URL of the file stored under the
 * avatar key. The class keeps no state of its own.
 */
package com.ixronix.lucky.app.chat.entity.avobject;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVFile;

public class User {
	public static final String usernameKey = "username";
	public static final String passwordKey = "password";
	public static final String avatarKey   = "avatar";
	public static final String friendsKey  = "friends";
	public static final String locationKey = "location";
	public static final String installationKey = "installation";
	
	/**
	 * Returns null when AVUser.getCurrentUser() gives no current user.
	 */
	public static String getCurrentUsername()
	{
		String username = null;
		AVUser user = AVUser.getCurrentUser();
		if (user != null) {
			username = user.getUsername();
		}
		return username;
	}
	
	public static String getAvatarUrl(AVUser user)
	{
		String url = null;
		// The field is cast to AVFile; when the avatar is missing the cast yields null, and the
		// method then returns a null URL.
		AVFile image = (AVFile)user.get(avatarKey);
		if (image != null) {
			url = image.getUrl();
		}
		return url;
	}
}
