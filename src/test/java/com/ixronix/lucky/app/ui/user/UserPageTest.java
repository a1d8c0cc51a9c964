/*
 * Exercises the user page and the mine tab: header, feeds paged by ten, follow counts, friend
 * requests and chat, block and report, and the photo strip with pick, crop and gallery delete. It
 * also covers posts still being published and a viewer who is logged out. Each test signs Ann in,
 * makes other users with UserFlow.newUser, and acts through the app's own views and dialogs. It
 * checks both the screen and what UserRoutes and ChatRoutes recorded. Static helpers read text and
 * adapter items, scroll to the end to load more, and pick out the intent started for a result.
 */
package com.ixronix.lucky.app.ui.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.crop.CropImage;
import com.core.account.AccountManager;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.MsgDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.dialog.UserGuideDialog;
import com.ixronix.lucky.app.ui.fanslist.FansListActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.FeedPicture;
import com.ixronix.lucky.job.FeedFactory;
import com.ixronix.lucky.job.FeedUploadManager;
import com.king.phone.activity.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.ChatRoutes;
import backend.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class UserPageTest {
    private final UserFlow flow = new UserFlow();

    /** Scrolls the list down to its end, as a finger would. */
    static void scrollToEnd(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Idling lets pending layout finish before the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        // The offset far exceeds any content, so the list simply scrolls as far as it can go.
        list.scrollBy(0, 100000);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static List<Feed> feeds(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The items come from the adapter's list and can be null before the first load, which
        // callers check.
        return ((UserAdapter) list.getAdapter()).getItems();
    }

    @Test
    public void othersPageShowsTheirHeaderAndFeedsTenAPage() throws Exception {
        AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        // Twelve posts, so the first page of ten leaves two for the next.
        for (int i = 1; i <= 12; i++) {
            AppFlow.post("/feed/compose", bob[1], "content", "post " + i);
        }
        UserActivity page = flow.openUser(bob[0]);
        // The first page holds ten posts, newest first.
        AppFlow.waitUntil(() -> feeds(page) != null && feeds(page).size() == 10);
        assertEquals("Bob", text(page, R.id.tv_name));
        assertTrue(text(page, R.id.tv_info).startsWith("Male · "));
        // The count comes from the server total, 12, even though only 10 posts are loaded.
        assertEquals("Posts (12)", text(page, R.id.feed_count_tv));
        assertEquals("post 12", feeds(page).get(0).getContent());
        // On another user's page the bottom bar shows and the settings button is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.v_settings).getVisibility());

        // Reaching the end loads the second page, and the oldest post lands last at index 11.
        scrollToEnd(page);
        AppFlow.waitUntil(() -> feeds(page).size() == 12);
        assertEquals("post 1", feeds(page).get(11).getContent());
    }

    @Test
    public void mineTabShowsOwnPageWithSettings() throws Exception {
        AppFlow.signIn("Ann");
        MainActivity main = flow.main();
        // The mine tab shows the signed-in user's page inside MainActivity, so its views are
        // looked up on main.
        main.findViewById(R.id.tab_mine).performClick();
        // tv_name may be absent until the tab's content is inflated, hence the null check.
        AppFlow.waitUntil(() -> main.findViewById(R.id.tv_name) != null
                && "Ann".equals(text(main, R.id.tv_name)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_settings).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
        // Opening the own page shows the guide dialog and marks the upload-pic step as shown.
        UserGuideDialog guide = (UserGuideDialog) main.getFragmentManager().findFragmentByTag(UserGuideDialog.TAG);
        assertTrue(guide.getDialog().isShowing());
        assertTrue(UserGuideDialog.isStepShown(UserGuideDialog.TYPE_UPLOAD_PIC));
        // tap waits out the debounce before the settings button is clicked.
        UserFlow.tap(main.findViewById(R.id.v_settings));
        assertEquals("com.ixronix.lucky.app.ui.settings.SettingsActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followThenUnfollowKeepsTheCountsRight() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        UserActivity page = flow.openUser(bob[0]);
        AppFlow.waitUntil(() -> "Bob".equals(text(page, R.id.tv_name)));
        assertEquals("0", text(page, R.id.tv_user_info_fans_num));
        assertEquals("Follow", text(page, R.id.bt_follow));

        page.findViewById(R.id.bt_follow).performClick();
        // Polls the server's follow record rather than the button, so the request is known to have
        // landed.
        AppFlow.waitUntil(() -> UserRoutes.follows(ann.getId(), bob[0]));
        assertEquals("Following", text(page, R.id.bt_follow));
        // A freshly opened page must show Bob's new fan count, and Ann's own page must show one
        // followed user.
        UserActivity again = flow.openUser(bob[0]);
        AppFlow.waitUntil(() -> "1".equals(text(again, R.id.tv_user_info_fans_num)));
        UserActivity mine = flow.openUser(ann.getId());
        AppFlow.waitUntil(() -> "1".equals(text(mine, R.id.tv_user_info_follow_num)));

        again.findViewById(R.id.bt_follow).performClick();
        // Unfollowing asks for confirmation, and the positive button confirms it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitUntil(() -> "Follow".equals(text(again, R.id.bt_follow)));
        assertFalse(UserRoutes.follows(ann.getId(), bob[0]));
        // Fresh pages for both users must show their counts back at zero.
        UserActivity last = flow.openUser(bob[0]);
        AppFlow.waitUntil(() -> "Bob".equals(text(last, R.id.tv_name)));
        assertEquals("0", text(last, R.id.tv_user_info_fans_num));
        UserActivity mineAgain = flow.openUser(ann.getId());
        AppFlow.waitUntil(() -> "0".equals(text(mineAgain, R.id.tv_user_info_follow_num)));
    }

    @Test
    public void addFriendAsksToShareTheAppFirstThenSendsTheRequest() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        UserActivity page = flow.openUser(bob[0]);
        AppFlow.waitUntil(() -> "Bob".equals(text(page, R.id.tv_name)));
        // Without mutual follows, the chat button offers to add a friend.
        assertEquals("Add friend", text(page, R.id.bt_chat));

        page.findViewById(R.id.bt_chat).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Hi,Bob", ((TextView) ask.findViewById(R.id.tv_user_name)).getText().toString());
        ((TextView) ask.findViewById(R.id.et_content)).setText("hello");
        ask.findViewById(R.id.bt_send).performClick();
        // Ann has not shared the app yet, so sending brings up the share prompt and no request
        // from her reaches the server.
        AppFlow.waitUntil(() -> page.getFragmentManager().findFragmentByTag("FirstChatShareDialog") != null);
        assertTrue(ChatRoutes.requests.get(bob[0]) == null || !ChatRoutes.requests.get(bob[0]).containsKey(ann.getId()));

        // Once has_shared_app is set and saved, the same steps send the request.
        ann.setHas_shared_app(1);
        AccountManager.saveUser(ann);
        UserFlow.tap(page.findViewById(R.id.bt_chat));
        ((TextView) ask.findViewById(R.id.et_content)).setText("hello");
        // tap lets the debounce from the earlier send lapse before sending again.
        UserFlow.tap(ask.findViewById(R.id.bt_send));
        AppFlow.waitUntil(() -> ChatRoutes.requests.get(bob[0]) != null && ChatRoutes.requests.get(bob[0]).containsKey(ann.getId()));
        assertEquals("hello", ChatRoutes.requests.get(bob[0]).get(ann.getId()).get("content"));
        // After the request is sent, a different dialog from the request dialog is showing.
        AppFlow.waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chatOpensWhenBothFollow() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        // Bob follows Ann through the API and the route records Ann following Bob, so both
        // directions hold before the page loads.
        AppFlow.post("/user/follow", bob[1], "user_id", ann.getId(), "is_follow", "1");
        UserRoutes.follow(ann.getId(), bob[0], true);
        UserActivity page = flow.openUser(bob[0]);
        // With mutual follows the chat button reads Chat and the follow button reads Mutual.
        AppFlow.waitUntil(() -> "Chat".equals(text(page, R.id.bt_chat)));
        assertEquals("Mutual", text(page, R.id.bt_follow));
        page.findViewById(R.id.bt_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with Bob's id as the conversation id.
        assertEquals(bob[0], chat.getStringExtra("convid"));
    }

    /** Followed in the app, Bob follows back: the push of friends made by following files him with a "followed" message. */
    @Test
    public void aFollowBackMakesAFriendByFollowing() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        UserActivity page = flow.openUser(bob[0]);
        AppFlow.waitUntil(() -> "Follow".equals(text(page, R.id.bt_follow)));
        // Ann follows in the app; Bob then follows back through the API, and the app stores him as
        // a contact once it hears of it.
        page.findViewById(R.id.bt_follow).performClick();
        AppFlow.waitUntil(() -> UserRoutes.follows(ann.getId(), bob[0]));
        AppFlow.post("/user/follow", bob[1], "user_id", ann.getId(), "is_follow", "1");
        AppFlow.waitUntil(() -> ContactDBHelper.getInstance().findById(bob[0]) != null);
        // The first message in Bob's conversation is the two strings joined with nothing between
        // them.
        assertEquals(page.getString(R.string.followed_each_other_to_be_friend) + page.getString(R.string.can_start_chat),
                MsgDBHelper.findByConvId(bob[0]).get(0).getContent());
    }

    @Test
    public void blockHidesFollowAndChatUntilUnblockedAndAPostIsReported() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        // The post id is kept for the report check at the end.
        String post = AppFlow.post("/feed/compose", bob[1], "content", "rude").get("id").getAsString();
        UserActivity page = flow.openUser(bob[0]);
        AppFlow.waitUntil(() -> "Block".equals(text(page, R.id.v_block)));
        page.findViewById(R.id.v_block).performClick();
        AppFlow.waitUntil(() -> "Unblock".equals(text(page, R.id.v_block)));
        // While Bob is blocked the bottom bar is hidden, and the server's block set holds him.
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertTrue(UserRoutes.blocks.get(ann.getId()).contains(bob[0]));

        // Unblocking restores the bottom bar and removes Bob from the block set.
        UserFlow.tap(page.findViewById(R.id.v_block));
        AppFlow.waitUntil(() -> "Block".equals(text(page, R.id.v_block)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertFalse(UserRoutes.blocks.get(ann.getId()).contains(bob[0]));

        AppFlow.waitUntil(() -> feeds(page) != null && feeds(page).size() == 1);
        // Scrolling brings Bob's one post, and its menu button, into view.
        scrollToEnd(page);
        AppFlow.waitUntil(() -> page.findViewById(R.id.iv_menu) != null);
        UserFlow.tap(page.findViewById(R.id.iv_menu));
        ShadowDialog.getLatestDialog().findViewById(R.id.v_report).performClick();
        // The report must carry the post id as type_id, type "3" and Ann's id as reporter.
        AppFlow.waitUntil(() -> UserRoutes.reports.stream().anyMatch(r -> post.equals(r.get("type_id"))
                && "3".equals(r.get("type")) && ann.getId().equals(r.get("by"))));
    }

    /** A small real PNG on the device's storage, as a picked picture would be. */
    static File pngFile(String name) throws Exception {
        // A real 40x30 image is written, so the picture can be decoded and cropped; it sits in the
        // app's external files directory.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The screen last started for a result (the list also holds the plain starts, code -1). */
    static Intent nextForResult(Activity a) {
        Intent found = null;
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every intent started for a result and keeps the first one found with a request
        // code of zero or more. Draining empties the queue, so a later call sees only newer
        // starts.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            found = found == null && i.requestCode >= 0 ? i.intent : found;
        }
        return found;
    }

    static RecyclerView strip(Activity a) {
        return a.findViewById(R.id.user_photo_recycler_view);
    }

    @Test
    public void photoStripAddsAPickedPictureAndTheGalleryRemovesIt() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        // The storage permission and a mounted external storage are set up before the page starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserActivity page = flow.openUser(ann.getId());
        // With no pictures yet the strip holds a single cell, the add cell.
        AppFlow.waitUntil(() -> strip(page).getAdapter() != null && strip(page).getChildCount() == 1);

        strip(page).getChildAt(0).findViewById(R.id.user_pic_iv).performClick();
        // Item 1 of the chooser starts a GET_CONTENT pick for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = nextForResult(page);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the PNG's file uri as the pick result, after which the page starts the crop
        // screen for a result.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pngFile("pick.png"))));
        Intent cropIntent = nextForResult(page);
        CropImage crop = flow.start(CropImage.class, cropIntent);
        // The crop buttons are found by position under the content view; the child clicked here
        // ends the crop with a result.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
        // Robolectric does not pass results between separately built activities, so the crop's
        // result is relayed to the page by hand.
        shadowOf(page).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload adds a second cell to the strip and one picture on the server for Ann.
        AppFlow.waitUntil(() -> strip(page).getAdapter().getItemCount() == 2);
        assertEquals(1, UserRoutes.pics.get(ann.getId()).size());

        // Idling lays out the new cell so child 1 exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        strip(page).getChildAt(1).findViewById(R.id.user_pic_iv).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        // Opened from the own page, the gallery is in edit mode.
        assertTrue(view.getBooleanExtra(GalleryActivity.EXTRA_EDIT, false));
        GalleryActivity gallery = flow.start(GalleryActivity.class, view);
        gallery.findViewById(R.id.delete_bt).performClick();
        // The negative button of this alert is the one that confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Both the server and the strip drop the picture, and the gallery closes.
        AppFlow.waitUntil(() -> UserRoutes.pics.get(ann.getId()).isEmpty() && strip(page).getAdapter().getItemCount() == 1);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void photoStripHoldsAtMostFivePictures() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        // Five pictures are added before the page opens.
        for (int i = 0; i < 5; i++) {
            AppFlow.post("/user/add-image", ann.getTk(), "pic", "http://127.0.0.1/p" + i + ".png");
        }
        UserActivity page = flow.openUser(ann.getId());
        AppFlow.waitUntil(() -> strip(page).getAdapter() != null && strip(page).getAdapter().getItemCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        // no add cell in front: the first cell is the first picture
        strip(page).getChildAt(0).findViewById(R.id.user_pic_iv).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        // Index 0 for the first cell shows that no add cell sits in front once there are five
        // pictures.
        assertEquals(0, view.getIntExtra("EXTRA_INT", -1));
        assertEquals(GalleryActivity.class.getName(), view.getComponent().getClassName());
    }

    @Test
    public void postsBeingPublishedComeFirstOnOwnPage() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        // One post is made on the server. The pending post's picture file is never written, so its
        // upload fails and the post stays local.
        AppFlow.post("/feed/compose", ann.getTk(), "content", "sent");
        ArrayList<FeedPicture> pictures = new ArrayList<>();
        pictures.add(new FeedPicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png").getPath()));
        Feed pending = FeedFactory.createFeed("waiting", "waiting", pictures, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        FeedUploadManager.getInstance().addFeed(pending);
        try {
            // kept on disk too: the main screen's feed tab reloads the list from there
            AppFlow.waitUntil(() -> pending.getPost_status() == FeedUploadManager.STATUS_FAILED
                    && new File(FeedUploadManager.resolveCacheDir(), pending.getId()).exists());
            // The pending post comes first, ahead of the post from the server.
            UserActivity page = flow.openUser(ann.getId());
            AppFlow.waitUntil(() -> feeds(page) != null && feeds(page).size() > 1);
            assertEquals(pending.getId(), feeds(page).get(0).getId());
            assertEquals("sent", feeds(page).get(1).getContent());
        } finally {
            // Removed in finally because the upload manager is a shared instance and would
            // otherwise carry the post into other tests.
            FeedUploadManager.getInstance().removeFeed(pending);
        }
    }

    @Test
    public void postsBeingPublishedShowOnOwnPageWithoutServerPosts() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        ArrayList<FeedPicture> pictures = new ArrayList<>();
        pictures.add(new FeedPicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png").getPath()));
        Feed pending = FeedFactory.createFeed("waiting", "waiting", pictures, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        FeedUploadManager.getInstance().addFeed(pending);
        try {
            // With no server posts at all, the pending post alone must still appear.
            AppFlow.waitUntil(() -> pending.getPost_status() == FeedUploadManager.STATUS_FAILED);
            UserActivity page = flow.openUser(ann.getId());
            AppFlow.waitUntil(() -> feeds(page) != null && !feeds(page).isEmpty());
            assertEquals(pending.getId(), feeds(page).get(0).getId());
        } finally {
            FeedUploadManager.getInstance().removeFeed(pending);
        }
    }

    @Test
    public void loggedOutViewerSeesThePageWithoutOwnerButtons() throws Exception {
        AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        String[] cat = UserFlow.newUser("Cat");
        // Cat follows Bob, so Bob's fan list has one name.
        AppFlow.post("/user/follow", cat[1], "user_id", bob[0], "is_follow", "1");
        MainActivity main = flow.main();
        // The account is cleared after MainActivity starts, so only the user page opens logged
        // out.
        AccountManager.clearUser();
        AccountManager.clearToken();
        LuckyActivityUtils.openUser(main, bob[0]);
        UserActivity page = flow.startNext(UserActivity.class, main);
        AppFlow.waitUntil(() -> "Bob".equals(text(page, R.id.tv_name)));
        assertEquals(View.GONE, page.findViewById(R.id.v_settings).getVisibility());
        // A logged-out viewer is not shown the upload-pic guide step.
        assertFalse(UserGuideDialog.isStepShown(UserGuideDialog.TYPE_UPLOAD_PIC));

        UserFlow.tap(page.findViewById(R.id.ll_fans_count));
        FansListActivity fans = flow.startNext(FansListActivity.class, page);
        // Waits for the list to fill before reading the first fan name found.
        AppFlow.waitUntil(() -> ((RecyclerView) fans.findViewById(R.id.recyclerView)).getChildCount() > 1);
        assertEquals("Cat", text(fans, R.id.attention_name_tv));
    }

    @Test
    public void openedFromEchoFollowsAtOnceAndOffersTheFriendRequest() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        MainActivity main = flow.main();
        // Opening from echo follows Bob at once and then shows the friend request dialog greeting
        // him.
        UserActivity.launchFromEcho(main, bob[0]);
        UserActivity page = flow.startNext(UserActivity.class, main);
        AppFlow.waitUntil(() -> UserRoutes.follows(ann.getId(), bob[0]) && "Following".equals(text(page, R.id.bt_follow)));
        assertEquals("Hi,Bob", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_name)).getText().toString());
    }
}
