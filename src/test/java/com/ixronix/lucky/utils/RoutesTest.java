/*
 * Checks where conversations, feed links, account links and the market button send the user, by
 * popping the next started intent from Robolectric's shadows. Each conversation is first saved in
 * the local conversation table, and its unread count is read back from that table to see that
 * opening it marks it read. checkActivities(true) makes Robolectric refuse intents that no
 * activity resolves, which stands for an app that isn't installed. The @After call sets this back
 * to false so the next test resolves every intent again.
 */
package com.ixronix.lucky.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;

import com.common.util.JsonUtil;
import com.core.account.AccountManager;
import com.ixronix.echo.data.model.account.MAccount;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.ui.BannerActivity;
import com.ixronix.lucky.app.ui.WebviewActivity;
import com.ixronix.lucky.app.ui.settings.AboutActivity;
import com.ixronix.lucky.ball.luckball.LuckyBall2Activity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Mv;
import com.ixronix.lucky.bean.feed.Sound;
import com.ixronix.lucky.bean.message.MConversationDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.FeedRoutes;

import static com.ixronix.lucky.AppFlow.signIn;
import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class RoutesTest {

    @After
    public void everyScreenFoundAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }

    /**
     * Saves a conversation with three unread messages and returns it. The id comes from
     * System.nanoTime(), so each call adds a new row, and conv_id copies the id so that
     * findByConvId finds this row. createTable runs before every save because a test may run
     * before the table exists.
     */
    private static MConversationDB conversation(int type, int subType, int useH5, String h5Url) {
        MConversationDB db = new MConversationDB();
        db.setId(String.valueOf(System.nanoTime()));
        db.setConv_id(db.getId());
        db.setType(type);
        db.setSub_type(subType);
        db.setUse_h5(useH5);
        db.setH5_url(h5Url);
        db.setUnread_count(3);
        ConvDBHelper.getInstance().createTable();
        ConvDBHelper.save(db);
        return db;
    }

    private static int unread(MConversationDB db) {
        // Reads the count from the database, not from the in-memory object, so it sees what the
        // opened screen wrote.
        return ConvDBHelper.getInstance().findByConvId(db.getConv_id()).getUnread_count();
    }

    private static String started(android.app.Activity from) {
        // Pops the intent for the next started activity and returns its class name. It fails with
        // a NullPointerException if nothing was started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theBannerPageMarksTheBannerConversationRead() throws Exception {
        signIn("Ann");
        // no conversation table yet
        BannerActivity first = Robolectric.setupActivity(BannerActivity.class);
        LinearLayout list = first.findViewById(R.id.ll_banners);
        waitUntil(() -> list.getChildCount() == FeedRoutes.banners.size());

        // Created only after the first page has loaded, so the read mark awaited below must come
        // from the second page.
        MConversationDB banners = conversation(1, 1, 0, null);
        int toBanners = 0;
        // The first banner with sub_type 1 opens another banner page.
        while (!((Map<?, ?>) FeedRoutes.banners.get(toBanners).get("route")).get("sub_type").equals(1)) {
            toBanners++;
        }
        list.getChildAt(toBanners).performClick();
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(BannerActivity.class, intent).setup();
        // The read mark is written asynchronously, so the test polls the stored count.
        waitUntil(() -> unread(banners) == 0);
    }

    @Test
    public void conversationsOpenTheChatTheWebPageTheBannersOrTheBallAndAreRead() throws Exception {
        MUser bob = signIn("Bob");
        bob.setHas_shared_app(1);
        // The flag is saved through AccountManager so that code reading the stored user sees it.
        AccountManager.saveUser(bob);
        BannerActivity host = Robolectric.setupActivity(BannerActivity.class);

        // Type 0 is a chat. It opens ChattingActivity with the conversation id in the convid
        // extra.
        MConversationDB chat = conversation(0, 0, 0, null);
        LuckyUtils.openConversation(host, chat);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(chat.getConv_id(), intent.getStringExtra("convid"));

        // With use_h5 = 1 the web page opens even though sub_type is 2, which otherwise leads to
        // the ball game.
        MConversationDB web = conversation(1, 2, 1, "http://www.product.example/news");
        LuckyUtils.openConversation(host, web);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.product.example/news", intent.getStringExtra("EXTRA_STRING"));

        MConversationDB banners = conversation(1, 1, 0, null);
        LuckyUtils.openConversation(host, banners);
        assertEquals(BannerActivity.class.getName(), started(host));

        MConversationDB ball = conversation(1, 2, 0, null);
        LuckyUtils.openConversation(host, ball);
        assertEquals(LuckyBall2Activity.class.getName(), started(host));

        // Only the three type-1 conversations are awaited here; the chat's count isn't checked.
        waitUntil(() -> unread(web) == 0 && unread(banners) == 0 && unread(ball) == 0);
    }

    @Test
    public void echoLinksCarryOnlyTheirOwnParametersAndFallBackToTheWebPage() throws Exception {
        signIn("Cid");
        BannerActivity host = Robolectric.setupActivity(BannerActivity.class);
        // The JSON gives only an id and an h5_url, so any other link parameter must come from the
        // item's class.
        Sound sound = JsonUtil.fromJson("{\"id\":\"31\",\"h5_url\":\"http://www.product.example/s/31\"}", Sound.class);
        MAccount account = JsonUtil.fromJson("{\"id\":\"42\",\"h5_url\":\"http://www.product.example/a/42\"}", MAccount.class);

        // the Echo app is there
        LuckyUtils.openFeedItem(host, sound);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link holds only id, play_only and type. The h5 url is left out while the target app
        // can handle the link.
        assertEquals(Uri.parse("echoapp://lucky?id=31&play_only=0&type=3"), intent.getData());
        LuckyUtils.openAccount(host, account);
        // An account link carries its id and type 200, with no play_only.
        assertEquals(Uri.parse("echoapp://lucky?id=42&type=200"), shadowOf(host).getNextStartedActivity().getData());

        // it is not
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Mv mv = JsonUtil.fromJson("{\"id\":\"8\",\"h5_url\":\"http://www.product.example/mv/8\"}", Mv.class);
        // With no activity for the custom scheme, opening falls back to WebviewActivity with the
        // item's own h5 url.
        LuckyUtils.openFeedItem(host, mv);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.product.example/mv/8", intent.getStringExtra("EXTRA_STRING"));
    }

    @Test
    public void theMarketOpensTheAppsPageOrSaysThereIsNone() throws Exception {
        signIn("Dan");
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);

        about.findViewById(R.id.v_go).performClick();
        // Idling one second runs anything the click posted before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(about).getNextStartedActivity();
        // The market link is built from the running app's package name.
        assertEquals(Uri.parse("market://details?id=" + about.getPackageName()), intent.getData());

        // From here no activity resolves market links, so the click starts nothing and a toast
        // with market_unfind is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.v_go).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(about).getNextStartedActivity() != null);
        assertEquals(about.getString(R.string.market_unfind), ShadowToast.getTextOfLatestToast());
    }
}
