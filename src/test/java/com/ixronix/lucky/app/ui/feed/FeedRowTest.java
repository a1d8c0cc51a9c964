/*
 * Exercises a post's row in the main screen's second tab. Each test signs users in, composes posts
 * on the backend and opens the main screen. It finds the post's FeedHolder, taps its views or its
 * more menu, and checks the started intents, toasts and dialogs. It also reads the backend's
 * static records directly (FeedRoutes.feeds, UserRoutes, SystemRoutes.version) to confirm what the
 * app sent. The backend starts once and keeps these statics across tests, so tests that alter them
 * undo the change in a finally block. post, likers and topicOf read a stored post's map.
 */
package com.ixronix.lucky.app.ui.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.JsonUtil;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.share.ShareFeedDialog;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.feed.holder.FeedHolder;
import com.ixronix.lucky.app.ui.thing.TopicActivity;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.system.MVersion;
import com.king.phone.activity.GalleryActivity;
import com.king.phone.model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.FeedRoutes;
import backend.SystemRoutes;
import backend.UserRoutes;

import static com.ixronix.lucky.app.ui.feed.FeedTest.compose;
import static com.ixronix.lucky.app.ui.feed.FeedTest.feeds;
import static com.ixronix.lucky.app.ui.feed.FeedTest.ids;
import static com.ixronix.lucky.app.ui.feed.FeedTest.pause;
import static com.ixronix.lucky.app.ui.feed.FeedTest.row;
import static com.ixronix.lucky.app.ui.feed.FeedTest.signIn;
import static com.ixronix.lucky.app.ui.feed.FeedTest.startMain;
import static com.ixronix.lucky.app.ui.feed.FeedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's row in the feed list: like, the author, a topic, the pictures, and its more menu.
 */
@RunWith(LuckyTestRunner.class)
public class FeedRowTest {

    /**
     * Bob's post, seen by Ann, who signed in last.
     */
    @Test
    public void aRowLikesOpensTheAuthorTheTopicAndThePictures() throws Exception {
        MUser bob = signIn("Bob");
        MUser ann = signIn("Ann");
        // topics is sent as a JSON array string. pic is a bare file name that the row later
        // resolves against the server address.
        String id = compose(bob, "content", "sunset", "pic", "sunset.png", "topics", "[\"evening\"]");
        MainActivity main = startMain(0);
        BaseFeedFragment square = tab(main, 1);
        FeedHolder row = row(square, id);

        TextView like = row.itemView.findViewById(R.id.tv_square_like);
        like.performClick();
        // The count reads "1" straight after the click, before any answer from the backend.
        assertEquals("1", like.getText().toString());
        // Confirms that the like actually reached the backend, recorded under Ann's id.
        AppFlow.waitUntil(() -> likers(id).contains(ann.getId()));

        pause();
        row.itemView.findViewById(R.id.iv_avatar).performClick();
        // Each getNextStartedActivity call removes the intent it returns. Each later tap is
        // therefore checked against the intent that tap started.
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(bob.getId(), user.getStringExtra("EXTRA_STRING"));

        ViewGroup tags = row.itemView.findViewById(R.id.tag_flowlayout);
        assertTrue(((TextView) tags.getChildAt(0)).getText().toString().contains("evening"));
        tags.getChildAt(0).performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // The topic screen receives the id the backend gave the topic, taken from the stored
        // post's topic_info, not the topic's name.
        assertEquals(topicOf(id), topic.getStringExtra(TopicActivity.STRING_EXTRA));

        row.itemView.findViewById(R.id.iv_feed_pic).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        PhotoItem photo = ((List<PhotoItem>) gallery.getSerializableExtra("EXTRA_DATA")).get(0);
        // The bare pic name "sunset.png" becomes the server address plus "/sunset.png".
        assertEquals(System.getProperty("lucky.server") + "/sunset.png", photo.getPath());
    }

    /** A repost's row, bound again as a recycled row is, still shows the original's mention. */
    @Test
    public void aRepostRowBoundAgainKeepsTheMentionsOfTheOriginal() throws Exception {
        MUser bob = signIn("Bob");
        MUser ann = signIn("Ann");
        String id = compose(bob, "content", "hi @Ann");
        // Ann reposts Bob's post with her own text. The row under test is the repost.
        String repost = AppFlow.post("/feed/relay", ann.getTk(), "id", id, "content", "look").get("id").getAsString();
        FeedHolder row = row(tab(startMain(0), 1), repost);
        // Binding the same item a second time mimics a recycled row being reused.
        row.bindFeed((Feed) row.getItem());
        // The original's author is prefixed as "@Bob" with a full-width colon, followed by the
        // original text with its own mention intact.
        assertEquals("@Bob：hi @Ann", ((TextView) row.itemView.findViewById(R.id.expandable_text)).getText().toString());
    }

    /** The like toggle: a second tap takes the like back; offline nothing changes; other screens follow. */
    @Test
    public void aLikeFlipsAtOnceIsTakenBackOnTheSecondTapAndNeedsTheNetwork() throws Exception {
        MUser bob = signIn("Bob");
        MUser ann = signIn("Ann");
        String id = compose(bob, "content", "like or not");
        MainActivity main = startMain(0);
        FeedHolder row = row(tab(main, 1), id);
        TextView like = row.itemView.findViewById(R.id.tv_square_like);

        like.performClick();
        AppFlow.waitUntil(() -> likers(id).contains(ann.getId()));
        pause();
        like.performClick();
        // The second tap undoes the like locally at once: the label reads "0" and is_like is 0
        // before the backend answers.
        assertEquals("0", like.getText().toString());
        assertEquals(0, ((Feed) row.getItem()).getIs_like());
        // Waits until the backend has dropped Ann from the likers list.
        AppFlow.waitUntil(() -> likers(id).isEmpty());
        pause();

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info the app treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        like.performClick();
        // Offline, the tap leaves the count as it was and only shows a toast.
        assertEquals("0", like.getText().toString());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMoreMenuOfAnothersPostReportsBlocksAndShares() throws Exception {
        MUser cal = signIn("Cal");
        MUser ann = signIn("Ann");
        String id = compose(cal, "content", "spam");
        MainActivity main = startMain(0);
        BaseFeedFragment square = tab(main, 1);

        Dialog menu = openMenu(row(square, id));
        // For another user's post the menu offers block, report and share, but not delete or the
        // admin items.
        assertVisible(menu, R.id.v_block, R.id.v_report, R.id.tv_share);
        assertGone(menu, R.id.tv_delete, R.id.v_admin, R.id.v_admin_recommend);
        menu.findViewById(R.id.v_report).performClick();
        AppFlow.waitUntil(() -> "Report sent".equals(ShadowToast.getTextOfLatestToast()));

        pause();
        menu = openMenu(row(square, id));
        menu.findViewById(R.id.v_block).performClick();
        // In these confirm dialogs, the negative button carries the confirming action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.waitUntil(() -> "User blocked".equals(ShadowToast.getTextOfLatestToast()));
        // The backend records that Ann blocked Cal.
        assertTrue(UserRoutes.blocked(ann.getId(), cal.getId()));

        pause();
        menu = openMenu(row(square, id));
        menu.findViewById(R.id.tv_share).performClick();
        // Sharing shows ShareFeedDialog as a fragment tagged with its simple class name.
        AppFlow.waitUntil(() -> main.getFragmentManager().findFragmentByTag(ShareFeedDialog.class.getSimpleName()) != null);
    }

    /** A post whose author is gone comes without a user: blocking from its menu blocks nobody. */
    @Test
    public void blockingFromTheMenuOfAPostWithoutItsAuthorBlocksNobody() throws Exception {
        MUser cal = signIn("Cal");
        MUser ann = signIn("Ann");
        String id = compose(cal, "content", "orphan");
        // Points the stored post's _user at an id no account has, so the post arrives without an
        // author.
        post(id).put("_user", "gone");
        try {
            Dialog menu = openMenu(row(tab(startMain(0), 1), id));
            menu.findViewById(R.id.v_block).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            // Confirms only if a dialog was actually shown for this block.
            if (ask != null) { // confirms, if asked
                ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            pause();
            // No block list entry exists for Ann at all.
            assertFalse(UserRoutes.blocks.containsKey(ann.getId()));
        } finally {
            // Removes the altered post from the backend's shared list so later tests never see it.
            FeedRoutes.feeds.remove(post(id));
        }
    }

    @Test
    public void theMoreMenuOfOnesOwnPostDeletesIt() throws Exception {
        MUser ann = signIn("Ann");
        String id = compose(ann, "content", "oops");
        MainActivity main = startMain(0);
        BaseFeedFragment square = tab(main, 1);

        Dialog menu = openMenu(row(square, id));
        assertVisible(menu, R.id.tv_delete, R.id.tv_share);
        // On one's own post the menu shows delete and share, and hides block, report and
        // recommend.
        assertGone(menu, R.id.v_block, R.id.v_report, R.id.v_admin_recommend);
        menu.findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.waitUntil(() -> !ids(feeds(square)).contains(id));
        // The backend no longer holds the post at all; post returns null for it.
        assertEquals(null, post(id));
    }

    @Test
    public void anAdministratorHidesAndRecommendsPostsFromTheMenu() throws Exception {
        MUser bob = signIn("Bob");
        signIn("Ann");
        String hidden = compose(bob, "content", "hide me");
        String recommended = compose(bob, "content", "recommend me");
        // Marks the user as admin in the config the backend serves. The finally block removes the
        // mark.
        SystemRoutes.version.put("is_admin", 1);
        try {
            MainActivity main = startMain(0);
            // The app's saved config is set to admin directly as well, so the menu shows the admin
            // items.
            ApiSystem.saveVersion(JsonUtil.fromJson("{\"is_admin\":1,\"plaza_list\":{\"method\":0}}", MVersion.class));
            BaseFeedFragment square = tab(main, 1);

            Dialog menu = openMenu(row(square, hidden));
            assertVisible(menu, R.id.v_admin, R.id.v_admin_recommend);
            menu.findViewById(R.id.v_admin).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppFlow.waitUntil(() -> !ids(feeds(square)).contains(hidden));
            // Hiding leaves the post on the backend, marked _private, and drops its row from the
            // list.
            assertEquals(true, post(hidden).get("_private"));

            pause();
            menu = openMenu(row(square, recommended));
            menu.findViewById(R.id.v_admin_recommend).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ask.findViewById(R.id.pos_recommend)).setText("3");
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppFlow.waitUntil(() -> "Post recommended".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(3, post(recommended).get("_hot"));
        } finally {
            SystemRoutes.version.remove("is_admin");
            // Deletes the recommended post so it does not stay recommended for later tests.
            AppFlow.post("/feed/delete", bob.getTk(), "id", recommended);
        }
    }

    /**
     * The menu is whatever dialog Robolectric saw last after the iv_menu tap. The helper fails
     * unless that dialog exists and is showing.
     */
    private static Dialog openMenu(FeedHolder row) {
        row.itemView.findViewById(R.id.iv_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        return menu;
    }

    private static void assertVisible(Dialog dialog, int... ids) {
        for (int id : ids) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
    }

    /**
     * Passes for both GONE and INVISIBLE.
     */
    private static void assertGone(Dialog dialog, int... ids) {
        for (int id : ids) {
            assertFalse(dialog.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Linear search of the backend's stored posts by id. Returns null once a post is deleted. It
     * returns the live map, so a put on the result edits the stored post.
     */
    static Map<String, Object> post(String id) {
        for (Map<String, Object> f : FeedRoutes.feeds) {
            if (id.equals(f.get("id"))) {
                return f;
            }
        }
        return null;
    }

    /**
     * Copies the stored list, so a waitUntil condition reads a snapshot. Throws if the post is
     * gone.
     */
    @SuppressWarnings("unchecked")
    static List<String> likers(String id) {
        return new ArrayList<>((List<String>) post(id).get("_likers"));
    }

    /**
     * String.valueOf turns the first topic's id, whatever its stored type, into the string form
     * the intent extra carries.
     */
    private static String topicOf(String id) {
        return String.valueOf(((Map<?, ?>) ((List<?>) post(id).get("topic_info")).get(0)).get("id"));
    }
}
