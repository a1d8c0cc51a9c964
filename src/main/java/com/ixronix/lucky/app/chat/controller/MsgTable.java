/*
 * Declares an empty MsgTable class with no fields or methods.
 */
package com.ixronix.lucky.app.chat.controller;

public class MsgTable  {
}
