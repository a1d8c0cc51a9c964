// Stand-in for the LeanCloud SDK (not served): receives the result of sending a message; called at once on the calling thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public interface AVIMConversationCallback {
    void done(AVIMException e);
}
