/*
 * Static helpers that open screens: activities by class, web pages, user and topic pages, and the
 * store listing for a package. A blank user or topic id opens nothing instead of an empty page.
 */
package com.ixronix.lucky.app.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.WebviewActivity;
import com.ixronix.lucky.app.ui.account.LoginActivity;
import com.ixronix.lucky.app.ui.thing.TopicActivity;
import com.ixronix.lucky.app.ui.user.UserActivity;

public class LuckyActivityUtils {

  public static final String USER_AGREEMENT_URL = "http://www.product.example/statics/user_agreement.html";

  private static void startActivity(Context context, Class<? extends Activity> cls) {
    startActivityWithExtras(context, cls, null);
  }

  /**
   * extras may be null, and then the intent carries none.
   */
  private static void startActivityWithExtras(Context context, Class<? extends Activity> cls, Bundle extras) {
    Intent intent = new Intent(context, cls);
    if (extras != null)
      intent.putExtras(extras);
    context.startActivity(intent);
  }

  public static void openWebView(BaseView base, String url, String title) {
    WebviewActivity.open(base, url, title);
  }

  public static void openLogin(Context context) {
    startActivity(context, LoginActivity.class);
  }

  /**
   * Passes a null title, so WebviewActivity decides what heading to show.
   */
  public static void openUserAgreement(BaseView base) {
    openWebView(base, USER_AGREEMENT_URL, null);
  }

  public static void openUser(BaseView base, String userId) {
    // Both null and empty ids are skipped.
    if (!TextUtils.isEmpty(userId)) {
      UserActivity.launch(base, userId);
    }
  }

  public static void openTopic(BaseView base, String topicId) {
    if (!TextUtils.isEmpty(topicId)) {
      TopicActivity.openTopicById(base, topicId);
    }
  }

  /**
   * Opens a market: URI for the package; if no app handles it, the exception is caught and a toast
   * is shown instead.
   */
  public static void openMarket(BaseView baseView, @NonNull String packageName) {
    try {
      Uri uri = Uri.parse("market://details?id=" + packageName);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      baseView.getActivity().startActivity(intent);
    } catch (Exception e) {
      AndroidUtils.showToast(baseView.getActivity(), R.string.market_unfind);
    }
  }

}
