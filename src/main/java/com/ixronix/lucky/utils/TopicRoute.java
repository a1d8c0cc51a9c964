/*
 * Two integer route type codes, TYPE_FIRST as 1 and TYPE_SECOND as 2.
 */
package com.ixronix.lucky.utils;

public class TopicRoute {

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

}
