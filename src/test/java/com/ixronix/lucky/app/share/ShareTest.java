/*
 * Drives the app's share flows through its screens under Robolectric and checks what the backend's
 * share routes recorded. Each test signs a user in, opens a host screen, waits for a share dialog
 * found by its fragment tag, clicks a channel, then polls until the expected requests appear in
 * ShareRoutes.received. calls() keeps only the requests carrying that user's token in the x-tk
 * header, since the list collects every user's requests. UMShareAPI.outcome is static and shared
 * by all tests, so a test that sets it to CANCEL depends on the @After method to put SUCCESS back.
 */
package com.ixronix.lucky.app.share;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.util.JsonUtil;
import com.core.account.AccountManager;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.BannerActivity;
import com.ixronix.lucky.app.ui.feed.FeedDetailsActivity;
import com.ixronix.lucky.ball.luckball.SignatureActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.utils.LuckyUtils;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;
import backend.ShareRoutes;

import static com.ixronix.lucky.AppFlow.newPhone;
import static com.ixronix.lucky.AppFlow.post;
import static com.ixronix.lucky.AppFlow.signIn;
import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class ShareTest {

    /**
     * Runs after every test, passed or failed, so the CANCEL set by the cancelled-share test
     * cannot carry over into a later test that expects shares to succeed.
     */
    @After
    public void sharesSucceedAgain() {
        UMShareAPI.outcome = UMShareAPI.Outcome.SUCCESS;
    }

    /** The calls this user's app made to a share route. */
    private static List<Backend.Call> calls(MUser user, String path) {
        // Matches both the route path and the x-tk header against the user's token; an empty
        // result means this user's app has not called that route yet, and callers that use get(0)
        // then fail with an IndexOutOfBoundsException.
        return ShareRoutes.received.stream()
                .filter(c -> c.path.equals(path) && user.getTk().equals(c.headers.get("x-tk")))
                .collect(Collectors.toList());
    }

    private static DialogFragment shown(Activity activity, String tag) throws Exception {
        // Dialog fragments are committed asynchronously, so this polls until the tag is present
        // instead of looking once; the cast below assumes the tag names a DialogFragment.
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void sharingTheAppToWeChatOpensTheShareGate() throws Exception {
        MUser ann = signIn("Ann");
        BannerActivity host = Robolectric.setupActivity(BannerActivity.class);

        // The share gate starts closed for a new user, which is the case in which this host puts
        // up the first-share dialog by itself.
        assertFalse(LuckyUtils.isShareAppInstalled(host));
        DialogFragment dialog = shown(host, "FirstChatShareDialog");
        assertEquals(host.getString(R.string.first_chat_share_title),
                ((TextView) dialog.getView().findViewById(R.id.title_tv)).getText().toString());
        // The dialog's text was fetched from /share/get-text with from=2; the first recorded call
        // is the one checked.
        assertEquals("2", calls(ann, "/share/get-text").get(0).param("from"));

        dialog.getView().findViewById(R.id.btn_weixin).performClick();
        // Both the share record (/share/add) and the chosen title and text (/share/choosen) must
        // have arrived before their parameters are read.
        waitUntil(() -> calls(ann, "/share/add").size() == 1 && calls(ann, "/share/choosen").size() == 1);
        Backend.Call chosen = calls(ann, "/share/choosen").get(0);
        // WeChat is channel 3; the ids of the title and text the server gave
        assertEquals("3", chosen.param("channel"));
        assertEquals("1", chosen.param("id_title"));
        assertEquals("2", chosen.param("id_text"));
        // A successful share sets the flag on the cached user, and the installed check now reports
        // true for the same host.
        assertTrue(AccountManager.getUser().hasShareApp());
        assertTrue(LuckyUtils.isShareAppInstalled(host));
    }

    @Test
    public void aCancelledShareLeavesTheGateClosed() throws Exception {
        MUser bob = signIn("Bob");
        BannerActivity host = Robolectric.setupActivity(BannerActivity.class);
        UMShareAPI.outcome = UMShareAPI.Outcome.CANCEL;

        ShareManager.share(host, "2");
        shown(host, "DefaultShareDialog").getView().findViewById(R.id.weixin_circle).performClick();
        // /share/choosen is sent even when the share is cancelled, so its arrival marks the point
        // where the cancel has been handled.
        waitUntil(() -> calls(bob, "/share/choosen").size() == 1);
        // Idling the main looper runs any callbacks still queued, so the empty /share/add list
        // below means no share was recorded rather than that it had not run yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls(bob, "/share/add").isEmpty());
        assertFalse(AccountManager.getUser().hasShareApp());
        assertFalse(LuckyUtils.isShareAppInstalled(host));
    }

    @Test
    public void anInviteGoesToThePhoneBySms() throws Exception {
        signIn("Cid");
        BannerActivity host = Robolectric.setupActivity(BannerActivity.class);
        String phone = newPhone();

        // The phone goes into the smsto: URI and the message body comes from the invite_message
        // string resource.
        ShareManager.shareInvite(host, "1", phone);
        shown(host, "InviteDialog").getView().findViewById(R.id.sms_ll).performClick();

        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + phone, sms.getDataString());
        assertEquals(host.getString(R.string.invite_message), sms.getStringExtra("sms_body"));
    }

    @Test
    public void thePrizeIsSharedToSinaFromTheSignaturePage() throws Exception {
        MUser dan = signIn("Dan");
        SignatureActivity page = Robolectric.buildActivity(SignatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class)).setup().get();

        // The signature page's share button opens a different dialog, ShareBannerDialog, rather
        // than the default one.
        page.findViewById(R.id.btn_share).performClick();
        shown(page, "ShareBannerDialog").getView().findViewById(R.id.sina).performClick();
        waitUntil(() -> calls(dan, "/share/add").size() == 1);
        // Sina is channel 2
        assertEquals("2", calls(dan, "/share/add").get(0).param("channel"));
        assertTrue(AccountManager.getUser().hasShareApp());
    }

    @Test
    public void aFeedIsRenderedToAPictureAndSharedToEcho() throws Exception {
        MUser eve = signIn("Eve");
        // The feed is composed straight on the server and its JSON response parsed into a Feed, so
        // no composing screen is needed.
        Feed feed = JsonUtil.fromJson(post("/feed/compose", eve.getTk(), "content", "Sunny day").toString(), Feed.class);
        BannerActivity host = Robolectric.setupActivity(BannerActivity.class);
        FeedDetailsActivity.start(host, feed);
        // FeedDetailsActivity.start only records an intent on the host; building the activity from
        // that intent gives it the same extras the app would pass.
        FeedDetailsActivity details = Robolectric.buildActivity(FeedDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View share = details.getFragmentManager().findFragmentByTag("FeedDetailsFragment").getView()
                .findViewById(R.id.tv_right);
        assertEquals(details.getString(R.string.share), ((TextView) share).getText().toString());

        share.performClick();
        DialogFragment dialog = shown(details, "ShareFeedDialog");
        dialog.getView().findViewById(R.id.share_to_echo).performClick();
        // The toast is the sign that the echo share has finished, so the recorded call is read
        // only after it shows.
        waitUntil(() -> "Shared to Echo".equals(ShadowToast.getTextOfLatestToast()));
        Backend.Call echo = calls(eve, "/feed/share-to-echo").get(0);
        assertEquals(details.getString(R.string.share_echo_test), echo.param("content"));
        // the feed drawn to a picture and saved
        Bitmap picture = BitmapFactory.decodeFile(echo.param("imgUrl"));
        // decodeFile returns null for a missing or unreadable file, so a picture that was not
        // saved ends here with a NullPointerException.
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
    }
}
