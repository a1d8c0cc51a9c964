/*
 * Holds two shared integer route type constants, 1 and 2.
 */
package com.ixronix.lucky.utils;

public class ConversationRoute {
    public static final int ROUTE_TYPE_FIRST = 1;
    public static final int ROUTE_TYPE_SECOND = 2;
}
