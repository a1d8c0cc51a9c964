package com.ixronix.lucky.app.ui;

import rx.j_2;

/**
 * Stateless singleton action that passes each result to BannerActivity.markConversationRead.
 */
final class BannerAction implements rx.d_2.a_2 {

  private BannerAction() { }

  public static rx.d_2.a_2 getInstance() { return INSTANCE;  }

  private static final BannerAction INSTANCE = new BannerAction();

  /**
   * The cast fails if the result is not a j_2.
   */
  @Override public void a(Object result) { BannerActivity.markConversationRead((j_2) result); }
}
