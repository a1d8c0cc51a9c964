/*
 * Maps the cloud class UpdateInfo onto typed getters and setters. Each one reads or writes a
 * single field of the underlying AVObject under its key constant, and none of them saves the
 * object.
 */
package com.ixronix.lucky.app.chat.entity.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 更新
 */
@AVClassName("UpdateInfo")
public class UpdateInfo extends AVObject{

	/**
	 * versionKey and apkUrlKey are not final, unlike descKey, so reassigning one changes the field
	 * that its accessors use.
	 */
	public static String versionKey = "version";
	public static String apkUrlKey = "apkUrl";
	public static final String descKey = "desc";

	/**
	 * Reads the version field through getInt() under versionKey.
	 */
	public int getVersion()
	{
		return getInt(versionKey);
	}

	public void setVersion(int version)
	{
		// The cast boxes the int and passes it as an Object value.
		put(versionKey, (Object) version);
	}

	public String getApkUrl()
	{
		return getString(apkUrlKey);
	}

	public void setApkUrl(String apkUrl)
	{
		put(apkUrlKey, (Object) apkUrl);
	}

	public String getDesc() {
		return getString(descKey);
	}

	public void setDesc(String desc) {
		put(descKey, (Object) desc);
	}
}
