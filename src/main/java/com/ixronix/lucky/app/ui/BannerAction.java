package com.ixronix.lucky.app.ui;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless singleton action that passes each result to BannerActivity.markConversationRead.
 */
final class BannerAction implements Observable.OnSubscribe {

  private BannerAction() { }

  public static Observable.OnSubscribe getInstance() { return INSTANCE;  }

  private static final BannerAction INSTANCE = new BannerAction();

  /**
   * The cast fails if the result is not a Subscriber.
   */
  @Override public void call(Object result) { BannerActivity.markConversationRead((Subscriber) result); }
}
