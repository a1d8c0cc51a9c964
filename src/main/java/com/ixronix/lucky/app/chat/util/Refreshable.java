/*
 * Declares a single no-argument refresh callback; each implementer decides what refreshing does.
 */
package com.ixronix.lucky.app.chat.util;

public interface Refreshable {
	public void refresh();
}
