/*
 * Push whose payload is a SpecialConv entry.
 */
package com.ixronix.lucky.bean.message;

public class PushSpecialConv extends PushModle<SpecialConv> {
}
