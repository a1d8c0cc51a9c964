// Stand-in for the LeanCloud SDK (not served): handler for one typed message class and its receipts.
package com.avos.avoscloud.im.v2;

public abstract class AVIMTypedMessageHandler<T extends AVIMTypedMessage> extends MessageHandler<T> {
}
