/*
 * Push whose payload is a single chat message, an MMessage.
 */
package com.ixronix.lucky.bean.message;

public class PushIMMsg extends PushModle<MMessage> {
}
