// Stand-in for the LeanCloud SDK (not served): receives the conversations a query found; called at once on the calling thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

public interface AVIMConversationQueryCallback {
    void done(List<AVIMConversation> conversations, AVIMException e);
}
