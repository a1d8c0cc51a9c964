/*
 * Holder for one NewFriendModel under the field sender, used as the payload of friend-request
 * pushes.
 */
package com.ixronix.lucky.bean.message;

public class PushNewFriendModelWrapper {
	private NewFriendModel sender;

	public NewFriendModel getSender() {
		return sender;
	}

	public void setSender(NewFriendModel sender) {
		this.sender = sender;
	}
}
