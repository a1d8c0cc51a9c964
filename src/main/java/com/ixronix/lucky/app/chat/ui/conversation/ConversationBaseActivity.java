/*
 * Base for conversation screens that react to conversation change events, which reach it through
 * the event bus registration its parent makes. It compares each event's conversation with the
 * current one held by CacheService and passes a match to updateConversation.
 */
package com.ixronix.lucky.app.chat.ui.conversation;

import com.avos.avoscloud.im.v2.d_2;
import com.ixronix.lucky.app.chat.service.CacheService;
import com.ixronix.lucky.app.chat.service.ConversationChangeEvent;

/**
 * 对会话页面的抽象, 带有监听
 */
public abstract class ConversationBaseActivity extends ConversationEventBaseActivity {
  public static d_2 getCurrentConversation() {
    return CacheService.getCurrentConversation();
  }

  @Override
  public void onConversationChange(ConversationChangeEvent event) {
    // The conversations match when their a() values are equal. If there is no current
    // conversation, every event is dropped.
    if (getCurrentConversation() != null
        && getCurrentConversation().a().equals(event.getConversation().a())) {
      updateConversation(event.getConversation());
    }
  }

  protected abstract void updateConversation(d_2 conversation);

}
