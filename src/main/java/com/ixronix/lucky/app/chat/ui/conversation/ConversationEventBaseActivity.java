/*
 * Ties an activity's lifetime to the default EventBus. It registers in onCreate and unregisters in
 * onDestroy, so subclasses get conversation change and finish events only while they are alive,
 * and a finish event closes the activity.
 */
package com.ixronix.lucky.app.chat.ui.conversation;

import android.os.Bundle;

import com.android.pc.ioc.event.EventBus;
import com.ixronix.lucky.app.chat.service.ConversationChangeEvent;
import com.ixronix.lucky.app.chat.service.event.FinishEvent;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;

/**
 * 对会话页面的抽象, 带有监听
 */
public abstract class ConversationEventBaseActivity extends BaseLuckyActivity {
  private EventBus eventBus;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    eventBus = EventBus.getDefault();
    // Registration happens after super.onCreate, so the activity is set up before any event can
    // arrive; onDestroy undoes it.
    eventBus.register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);
  }

  public abstract void onConversationChange(ConversationChangeEvent event);

  /**
   * Every instance that is registered when a FinishEvent is delivered here closes itself.
   */
  public void onFinishEvent(FinishEvent event) {
    finish();
  }
}
