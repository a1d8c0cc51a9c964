/*
 * Exercises WebviewActivity's JavaScript bridge by calling the WVJBWebViewClient interface
 * directly, as a page script would, and reading its reply from the javascript: URL the bridge
 * loads back. Every call uses callback id cb_1, so answer() handles one outstanding call at a time
 * and reads the last loaded URL. Share requests are signed with DigestUtils over the JSON of their
 * ShareData, and the tests check the getVersion, shareToTimeline, bindWeChat, gotoUserIndex and
 * jsRequest handlers through their replies, server records, started activities and toolbar.
 */
package com.ixronix.lucky.app.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.util.DigestUtils;
import com.common.util.JsonUtil;
import com.core.account.AccountManager;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.account.SetInfoActivity;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.js.JsRequestBean;
import com.ixronix.lucky.bean.js.ShareData;
import com.ixronix.lucky.js.WVJBWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import backend.AccountRoutes;
import backend.ShareRoutes;

import static com.ixronix.lucky.AppFlow.signIn;
import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class WebviewTest {

    /** A web page opened as LuckyActivityUtils opens it. */
    private static WebviewActivity open(String url, String title) {
        BannerActivity host = Robolectric.setupActivity(BannerActivity.class);
        // openWebView only records an intent on the host; the page is then built from that intent
        // so it gets the url and title extras.
        LuckyActivityUtils.openWebView(host, url, title);
        return Robolectric.buildActivity(WebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static ShadowWebView web(WebviewActivity page) {
        // The shadow gives access to the loaded URLs, the WebViewClient and the JavaScript
        // interfaces registered on the view.
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    /** What the page's script calls: the bridge's @JavascriptInterface, as the page's callHandler sends. */
    private static void call(WebviewActivity page, String handler, String data) {
        ((WVJBWebViewClient) web(page).getJavascriptInterface("WVJBInterface")).send(handler, data, "cb_1");
    }

    /** The answer the page's callback gets, as JSON, once it has come. */
    private static String answer(WebviewActivity page) throws Exception {
        String prefix = "javascript:WebViewJavascriptBridge._respond(\"cb_1\",";
        // The reply arrives asynchronously, so this polls until the last loaded URL is a _respond
        // call for cb_1.
        waitUntil(() -> web(page).getLastLoadedUrl().startsWith(prefix));
        String url = web(page).getLastLoadedUrl();
        // Cutting off the prefix and the two closing characters leaves the JSON; for example the
        // URL ending ,{"status":1}); gives {"status":1}.
        return url.substring(prefix.length(), url.length() - 2);
    }

    /** A share request as the page sends it, signed as the app checks it. */
    private static String signedShare(String title) {
        ShareData param = new ShareData();
        param.title = title;
        param.desc = "Come and see";
        param.link = "http://www.product.example/p?s=";
        param.image = "http://www.product.example/p.png";
        JsRequestBean request = new JsRequestBean();
        request.param = param;
        // The signature covers only the JSON of param, so any field changed after signing no
        // longer matches it.
        request.signature = DigestUtils.digest(JsonUtil.toJson(param));
        return JsonUtil.toJson(request);
    }

    @Test
    public void theUserAgreementOpensInTheWebPageWithTheBridge() throws Exception {
        MUser ann = signIn("Ann");
        BannerActivity host = Robolectric.setupActivity(BannerActivity.class);
        SetInfoActivity.launch(host, ann, true);
        SetInfoActivity setInfo = Robolectric.buildActivity(SetInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        setInfo.findViewById(R.id.v_agree).performClick();
        // Idling the main looper for a second lets the agreement tap start the web page before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class,
                shadowOf(setInfo).getNextStartedActivity()).setup().get();

        assertEquals(LuckyActivityUtils.USER_AGREEMENT_URL, web(page).getLastLoadedUrl());
        assertTrue(web(page).getWebViewClient() instanceof WVJBWebViewClient);
        call(page, "getVersion", null);
        // getVersion answers with status 1 and the installed package's versionName.
        assertEquals("{\"status\":1,\"version\":\"" + page.getPackageManager()
                .getPackageInfo(page.getPackageName(), 0).versionName + "\"}", answer(page));
    }

    @Test
    public void aSignedShareGoesToMomentsAndTheUnsignedOneIsRefused() throws Exception {
        MUser bob = signIn("Bob");
        WebviewActivity page = open("http://www.product.example/event", "Event");

        // Replacing the description after signing keeps the old signature, so the request no
        // longer matches and is refused with status 0.
        String forged = signedShare("Lucky").replace("Come and see", "Something else");
        call(page, "shareToTimeline", forged);
        assertEquals("{\"status\":0}", answer(page));

        call(page, "shareToTimeline", signedShare("Lucky"));
        assertEquals("{\"status\":1}", answer(page));
        // Each recorded share holds the sharing user's id under by and the channel used.
        waitUntil(() -> ShareRoutes.shares.stream().anyMatch(s -> bob.getId().equals(s.get("by"))));
        // Moments is channel 1
        assertTrue(ShareRoutes.shares.stream().anyMatch(s -> bob.getId().equals(s.get("by")) && "1".equals(s.get("channel"))));
        // A share through the bridge opens the share gate on the cached user just as a share from
        // the app's own dialogs does.
        assertTrue(AccountManager.getUser().hasShareApp());
    }

    @Test
    public void bindingWeChatBindsItToTheUserOnTheServer() throws Exception {
        MUser cid = signIn("Cid");
        WebviewActivity page = open("http://www.product.example/bind", null);

        call(page, "bindWeChat", null);
        assertEquals("{\"status\":1}", answer(page));
        // openIds is a private static map of AccountRoutes read by reflection; it is read inside a
        // lock on AccountRoutes.class so the stream sees a consistent map.
        Map<String, String> openIds = ReflectionHelpers.getStaticField(AccountRoutes.class, "openIds");
        synchronized (AccountRoutes.class) {
            assertTrue(openIds.entrySet().stream()
                    .anyMatch(e -> e.getKey().startsWith("3:") && e.getValue().equals(cid.getId())));
        }
    }

    @Test
    public void thePageOpensAUsersPage() throws Exception {
        signIn("Dan");
        MUser eve = signIn("Eve");
        WebviewActivity page = open("http://www.product.example/people", null);

        // The page passes a user id as the data; status 1 comes back and UserActivity is started
        // with that id in EXTRA_STRING.
        call(page, "gotoUserIndex", eve.getId());
        assertEquals("{\"status\":1}", answer(page));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(eve.getId(), intent.getStringExtra("EXTRA_STRING"));
    }

    @Test
    public void aJsRequestPutsItsShareOnTheToolbar() throws Exception {
        signIn("Fay");
        WebviewActivity page = open("http://www.product.example/event", "Event");
        TextView right = page.findViewById(R.id.tv_right);

        // jsRequest does not share at once: an accepted, signed request puts a share button on the
        // toolbar.
        call(page, "jsRequest", signedShare("Prize"));
        assertEquals("{\"status\":1}", answer(page));
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(page.getString(R.string.share), right.getText().toString());

        right.performClick();
        // Idling runs the click's queued work, after which the default share dialog is present and
        // the page still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getFragmentManager().findFragmentByTag("DefaultShareDialog"));
        assertFalse(page.isFinishing());
    }
}
