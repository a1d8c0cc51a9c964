// Stand-in for the LeanCloud SDK (not served): handler for any message (the default handler).
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessageHandler extends MessageHandler<AVIMMessage> {
}
