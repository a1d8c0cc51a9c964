package com.ixronix.lucky.app.chat.entity.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 更新
 */
@AVClassName("UpdateInfo")
public class UpdateInfo extends AVObject{

	public static String versionKey = "version";
	public static String apkUrlKey = "apkUrl";
	public static final String descKey = "desc";

	/**
	 * Reads the version field through r() under versionKey.
	 */
	public int getVersion()
	{
		return r(versionKey);
	}

	public void setVersion(int version)
	{
		a(versionKey, (Object) version);
	}

	public String getApkUrl()
	{
		return D(apkUrlKey);
	}

	public void setApkUrl(String apkUrl)
	{
		a(apkUrlKey, (Object) apkUrl);
	}

	public String getDesc() {
		return D(descKey);
	}

	public void setDesc(String desc) {
		a(descKey, (Object) desc);
	}
}
