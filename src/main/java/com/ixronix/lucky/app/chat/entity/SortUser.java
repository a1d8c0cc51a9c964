/*
 * Plain holder that pairs a cloud AVUser with a separate name string; both fields are read and set
 * through accessors.
 */
package com.ixronix.lucky.app.chat.entity;

import com.avos.avoscloud.AVUser;

public class SortUser 
{
	private AVUser user;
	private String name;

	public AVUser getUser() {
		return user;
	}
	public void setUser(AVUser user) {
		this.user = user;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
