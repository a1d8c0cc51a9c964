// Stand-in for the LeanCloud SDK (not served): base of the typed messages; in this process the sent object itself reaches the receivers, so its fields need no encoding.
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessage extends AVIMMessage {
}
