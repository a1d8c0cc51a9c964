/*
 * Drives publishing end to end under Robolectric. Each test signs a user in, opens the main screen
 * and starts LuckyPublishActivity from the intent the shadow records. It then fills in text, tags
 * or a photo and taps send. Results are checked in four places: the square list's adapter items,
 * the FeedUploadManager queue, the draft's JSON copy in the upload cache, and the feeds that
 * FeedRoutes has received. Two tests tap send while holding the Store class lock, so the draft can
 * be inspected while it is still uploading. The shared helpers start screens, advance the main
 * looper and find rows and tags.
 */
package com.ixronix.lucky.app.ui.feed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.util.Handler_File;
import com.common.util.JsonUtil;
import com.core.account.AccountManager;
import com.google.gson.JsonObject;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.dialog.DialogSensitive;
import com.ixronix.lucky.app.ui.feed.holder.DraftHolder;
import com.ixronix.lucky.app.ui.thing.TopicActivity;
import com.ixronix.lucky.app.ui.user.UserAdapter;
import com.ixronix.lucky.app.ui.user.UserFragment;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.job.FeedUploadManager;
import com.ixronix.lucky.job.UploadManager;
import com.squarecamera.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.FeedRoutes;
import backend.Store;

import static com.ixronix.lucky.AppFlow.waitUntil;
import static com.ixronix.lucky.app.ui.feed.FeedTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a post from the main screen, the upload queue with its drafts, and retrying or
 * deleting a failed draft.
 */
@RunWith(LuckyTestRunner.class)
public class PublishTest {

    /**
     * Shared by the tests and by tagNames, which needs it to resolve the tag-row label strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted up front so the camera button and the location lookup go ahead without a
        // permission prompt; the offline test revokes location to take the denied path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The location comes from these properties; the first test expects the posted "pos" to
        // equal the city set below.
        System.setProperty("lucky.location.lat", "31.23");
        System.setProperty("lucky.location.lon", "121.47");
        System.setProperty("lucky.location.city", "Shanghai");
    }

    @After
    public void tearDown() {
        // Cleared after each test so these values do not carry into other test classes.
        System.clearProperty("lucky.location.lat");
        System.clearProperty("lucky.location.lon");
        System.clearProperty("lucky.location.city");
    }

    @Test
    public void publishFromATopicWithTextTagsAndPhotoReachesTheServerAndTheList() throws Exception {
        // The nanoTime suffix keeps the topic name unique, because the backend's feeds and topics
        // persist across tests in the run.
        String topic = "hike" + System.nanoTime();
        AppFlow.signIn("Bob");
        // Bob composes a post with two topics so that the first topic exists on the server and has
        // an id.
        JsonObject bobs = AppFlow.post("/feed/compose", AccountManager.getToken(), "content", "on the hill",
                "topics", "[\"" + topic + "\",\"view" + System.nanoTime() + "\"]");
        // Reads the id of the first topic_info entry, which the test takes to be the topic named
        // first in the compose call.
        String topicId = bobs.getAsJsonArray("topic_info").get(0).getAsJsonObject().get("id").getAsString();
        // Ann signs in last, so she is the account that publishes; her id is what awaitPost
        // matches on.
        String ann = AppFlow.signIn("Ann").getId();
        MainActivity main = mainScreen();
        RecyclerView list = feedList(main);

        TopicActivity.openTopicById(main, topicId);
        TopicActivity topicScreen = start(TopicActivity.class, shadowOf(main).getNextStartedActivity());
        // The title showing the topic name is the sign that the topic page has loaded.
        waitUntil(() -> topic.equals(((TextView) topicScreen.findViewById(R.id.tv_title)).getText().toString()));
        topicScreen.findViewById(R.id.v_join).performClick();
        // The join button starts the editor with the topic already chosen as its only tag.
        LuckyPublishActivity publish = start(LuckyPublishActivity.class, shadowOf(topicScreen).getNextStartedActivity());
        ViewGroup tags = publish.findViewById(R.id.tag_flowlayout);
        assertEquals(Arrays.asList(topic), tagNames(tags));

        ViewGroup hot = publish.findViewById(R.id.hot_tag_flowlayout);
        // Waits until at least one hot tag differs from the topic, so the loop below always finds
        // one and stops.
        waitUntil(() -> texts(hot).stream().anyMatch(name -> !name.equals(topic)));
        TextView hotTag = null;
        for (int i = 0; hotTag == null; i++) {
            if (!((TextView) hot.getChildAt(i)).getText().toString().equals(topic)) {
                hotTag = (TextView) hot.getChildAt(i);
            }
        }
        hotTag.performClick();
        // The trailing space commits the typed text as the tag "trail".
        typedTagField(tags).setText("trail ");
        ((EditText) publish.findViewById(R.id.et_publish_edit)).setText("a walk #sunny# up the hill");
        // Compared as sets because only membership is checked, not the order of the tags.
        assertEquals(new HashSet<>(Arrays.asList(topic, "sunny", "trail", hotTag.getText().toString())),
                new HashSet<>(tagNames(tags)));
        File photo = takePhoto(publish);

        Feed draft;
        File copy;
        // the server stand-in answers nothing while the test holds its store
        synchronized (Store.class) {
            tap(publish.findViewById(R.id.tv_right));
            // The editor finishes as soon as send is tapped, before any answer from the server.
            assertTrue(publish.isFinishing());
            // the draft is on top of the list while it uploads, and a JSON copy is kept
            draft = items(list).get(0);
            assertTrue(draft.uploading());
            // The value 1 marks the photo as a local file not yet uploaded.
            assertEquals(1, draft.is_local_pic());
            copy = copyOf(draft);
            // The copy on disk holds the text with its hashtag already removed.
            assertEquals("a walk  up the hill", JsonUtil.fromJson(new String(Handler_File.getBytes(copy.getPath()), "UTF-8"), Feed.class).plainContent);
        }

        // Runs after the lock is released, so the upload can now reach the backend.
        Map<String, Object> posted = awaitPost(ann, "a walk  up the hill");
        List<String> topics = new ArrayList<>();
        // Each topic_info entry is a map, and only its name is compared.
        for (Object t : (List<?>) posted.get("topic_info")) {
            topics.add(String.valueOf(((Map<?, ?>) t).get("name")));
        }
        assertEquals(new HashSet<>(Arrays.asList(topic, "sunny", "trail", hotTag.getText().toString())), new HashSet<>(topics));
        assertEquals("Shanghai", posted.get("pos"));
        // Takes the URL of the first posted image, downloads it and compares it byte for byte with
        // the photo the camera produced.
        String picture = (String) ((Map<?, ?>) ((List<?>) posted.get("image")).get(0)).get("url");
        try (InputStream in = new URL(picture).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        // success removes the draft and its copy, and the refreshed list shows the post
        waitUntil(() -> items(list).get(0).getId().equals(posted.get("id")));
        // The draft instance is gone from the list, replaced by the server's post.
        assertFalse(items(list).contains(draft));
        assertTrue(FeedUploadManager.getInstance().getFeeds().isEmpty());
        assertFalse(copy.exists());
    }

    @Test
    public void aRefusedPostBecomesAFailedDraftThatResends() throws Exception {
        // A unique word is added to the backend's sensitive list, so a post that contains it is
        // refused.
        String word = "spam" + System.nanoTime();
        FeedRoutes.sensitiveWords.add(word);
        String cid = AppFlow.signIn("Cid").getId();
        // Cid's earlier post gives her page one real post, so it should then hold two items: the
        // failed draft and this post.
        AppFlow.post("/feed/compose", AccountManager.getToken(), "content", "hello all");
        MainActivity main = mainScreen();
        RecyclerView list = feedList(main);
        LuckyPublishActivity publish = openPublish(main);
        ((EditText) publish.findViewById(R.id.et_publish_edit)).setText("buy " + word);
        tap(publish.findViewById(R.id.tv_right));

        // The refusal arrives asynchronously; the draft stays on top of the list, marked failed.
        waitUntil(() -> items(list).get(0).failed());
        Feed draft = items(list).get(0);
        // The refusal message is kept on the draft as its hint, and its progress is reset to 0.
        assertEquals("The text holds a sensitive word", draft.state_hint);
        assertEquals(0, draft.getProgress());
        File copy = copyOf(draft);
        // The copy is rewritten in the background, so the test waits until the file on disk also
        // reads as failed.
        waitUntil(() -> JsonUtil.fromJson(new String(Handler_File.getBytes(copy.getPath()), "UTF-8"), Feed.class).failed());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSensitive && dialog.isShowing());
        // Cancel closes the dialog and leaves the failed draft in the list.
        dialog.findViewById(R.id.tv_dialog_sensi_cancel).performClick();
        // the user's own page puts it on top of the posts as well
        tap(main.findViewById(R.id.tab_mine));
        // The user page is the UserFragment's own recycler, separate from the square list.
        RecyclerView mine = main.getFragmentManager().getFragments().stream().filter(f -> f instanceof UserFragment)
                .findFirst().get().getView().findViewById(R.id.recyclerView);
        waitUntil(() -> ((UserAdapter) mine.getAdapter()).getItems() != null
                && ((UserAdapter) mine.getAdapter()).getItems().size() == 2);
        // assertSame shows that the user page holds the very same Feed object as the square list.
        assertSame(draft, ((UserAdapter) mine.getAdapter()).getItems().get(0));
        tap(main.findViewById(R.id.tab_feed));

        // With the word removed, the resend can succeed.
        FeedRoutes.sensitiveWords.remove(word);
        View row = draftRow(list, draft);
        // A failed draft's card shows its hint in the content field instead of the post text.
        assertEquals(draft.state_hint, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        tap(row.findViewById(R.id.iv_resend));
        // The resent post is matched by the original text, so the word is still in it.
        Map<String, Object> posted = awaitPost(cid, "buy " + word);
        waitUntil(() -> items(list).get(0).getId().equals(posted.get("id")));
        // Success deletes the JSON copy and empties the queue, as in the first test.
        assertFalse(copy.exists());
        assertTrue(FeedUploadManager.getInstance().getFeeds().isEmpty());
    }

    @Test
    public void theSensitiveDialogReopensTheDraftForEditingWithItsPhoto() throws Exception {
        // Same setup as the previous test, but with a photo, so the reopened editor must carry the
        // picture.
        String word = "scam" + System.nanoTime();
        FeedRoutes.sensitiveWords.add(word);
        String dee = AppFlow.signIn("Dee").getId();
        MainActivity main = mainScreen();
        RecyclerView list = feedList(main);
        LuckyPublishActivity publish = openPublish(main);
        takePhoto(publish);
        ((EditText) publish.findViewById(R.id.et_publish_edit)).setText("my " + word + " photo");
        tap(publish.findViewById(R.id.tv_right));
        waitUntil(() -> items(list).get(0).failed());
        Feed draft = items(list).get(0);
        File copy = copyOf(draft);

        // The dialog's confirm button is started from the main screen, not from the finished
        // editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sensi_certain).performClick();
        LuckyPublishActivity editor = start(LuckyPublishActivity.class, shadowOf(main).getNextStartedActivity());
        EditText text = editor.findViewById(R.id.et_publish_edit);
        assertEquals("my " + word + " photo", text.getText().toString());
        // The delete icon being visible shows that the draft's photo came back into the editor.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_publish_delete).getVisibility());
        text.setText("my photo");
        tap(editor.findViewById(R.id.tv_right));
        // Sending the edited text takes the old failed draft out of the list at once.
        assertFalse(items(list).contains(draft));

        Map<String, Object> posted = awaitPost(dee, "my photo");
        // Exactly one image is posted, the photo carried over from the refused draft.
        assertEquals(1, ((List<?>) posted.get("image")).size());
        waitUntil(() -> items(list).get(0).getId().equals(posted.get("id")));
        assertFalse(copy.exists());
    }

    @Test
    public void offlineADraftFailsAtOnceSurvivesARestartAndIsDeleted() throws Exception {
        // With location denied, the editor asks for it on send and has to go on without it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AppFlow.signIn("Eve");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after the restart below.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the upload fails straight away with the network-error hint.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The controller is kept so the screen can be torn down for the restart.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        RecyclerView list = feedList(main);
        LuckyPublishActivity publish = openPublish(main);
        ((EditText) publish.findViewById(R.id.et_publish_edit)).setText("offline note");
        tap(publish.findViewById(R.id.tv_right));
        // a denied location still publishes
        assertEquals(19, shadowOf(publish).getLastRequestedPermission().requestCode);
        publish.onRequestPermissionsResult(19, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(publish.isFinishing());
        Feed draft = items(list).get(0);
        assertTrue(draft.failed());
        assertEquals(app.getString(R.string.net_error), draft.state_hint);
        File copy = copyOf(draft);

        // restart: the memory is gone, the files stay (one of them unreadable)
        Files.write(new File(copy.getParentFile(), "1").toPath(), "not a feed".getBytes("UTF-8"));
        first.pause().stop().destroy();
        // Destroying the screen and clearing the manager drop the in-memory queue, while the files
        // on disk remain.
        FeedUploadManager.clearAll();
        shadowOf(cm).setActiveNetworkInfo(network);
        MainActivity again = mainScreen();
        RecyclerView list2 = feedList(again);
        // Only the stored JSON can bring the draft back; it is matched by id because it is a new
        // object.
        waitUntil(() -> !items(list2).isEmpty() && items(list2).get(0).getId().equals(draft.getId()));
        Feed restored = items(list2).get(0);
        assertTrue(restored.failed());
        // After the reload the hint is the generic upload failure, not the network error it had
        // before.
        assertEquals(app.getString(R.string.upload_fail), restored.state_hint);

        // tapping the card opens it for editing
        tap(draftRow(list2, restored));
        Intent edit = shadowOf(again).getNextStartedActivity();
        assertEquals(LuckyPublishActivity.class.getName(), edit.getComponent().getClassName());
        // The card starts the editor with the draft in the intent under DEFAULT_FEED_KEY.
        assertEquals(restored, edit.getSerializableExtra(LuckyPublishActivity.DEFAULT_FEED_KEY));

        // Delete removes the draft from the list, its file and the queue entry together.
        tap(draftRow(list2, restored).findViewById(R.id.iv_delete));
        assertFalse(items(list2).contains(restored));
        assertFalse(copy.exists());
        assertTrue(FeedUploadManager.getInstance().getFeeds().isEmpty());
    }

    @Test
    public void aPostStillUploadingIsNotShownAsFailedWhenTheListReloads() throws Exception {
        String fay = AppFlow.signIn("Fay").getId();
        MainActivity main = mainScreen();
        RecyclerView list = feedList(main);
        LuckyPublishActivity publish = openPublish(main);
        ((EditText) publish.findViewById(R.id.et_publish_edit)).setText("slow upload");
        Feed draft;
        // the server stand-in answers nothing while the test holds its store
        synchronized (Store.class) {
            tap(publish.findViewById(R.id.tv_right));
            draft = items(list).get(0);
            copyOf(draft);
            // a second main screen reloads the drafts while the post is still uploading
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
            try {
                RecyclerView list2 = feedList(again.get());
                AppFlow.waitUntilWhileServerHeld(() -> items(list2).contains(draft));
                // The reloaded entry for the same draft must still read as uploading, not failed.
                assertTrue(items(list2).get(items(list2).indexOf(draft)).uploading());
            } finally {
                // Destroyed in finally so this extra screen does not stay alive into the rest of
                // the test or a failure.
                again.pause().stop().destroy();
            }
        }
        // Once the lock is released the single upload completes and replaces the draft in the
        // first list.
        Map<String, Object> posted = awaitPost(fay, "slow upload");
        waitUntil(() -> items(list).get(0).getId().equals(posted.get("id")));
        assertFalse(items(list).contains(draft));
    }

    @Test
    public void anEmptyPostIsRefusedAndAPhotoAloneIsEnough() throws Exception {
        String gil = AppFlow.signIn("Gil").getId();
        MainActivity main = mainScreen();
        LuckyPublishActivity publish = openPublish(main);
        TextView send = publish.findViewById(R.id.tv_right);
        // Send starts disabled on an empty editor; whitespace enables it, but tapping is refused
        // with a toast.
        assertFalse(send.isEnabled());
        ((EditText) publish.findViewById(R.id.et_publish_edit)).setText("   ");
        assertTrue(send.isEnabled());
        tap(send);
        assertEquals(app.getString(R.string.publish_content_can_not_be_null), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        // The refused tap leaves the editor open and queues nothing.
        assertTrue(FeedUploadManager.getInstance().getFeeds().isEmpty());

        // A photo with blank text is enough to send.
        takePhoto(publish);
        tap(send);
        assertTrue(publish.isFinishing());
        // Matched by user and a non-empty image list, because the text is blank.
        waitUntil(() -> FeedRoutes.feeds.stream().anyMatch(f -> gil.equals(f.get("_user"))
                && !((List<?>) f.get("image")).isEmpty()));
    }

    @Test
    public void theEditorKeepsToFiveTagsAndCountsPastTheWordLimit() throws Exception {
        AppFlow.signIn("Hal");
        MainActivity main = mainScreen();
        LuckyPublishActivity publish = openPublish(main);
        ViewGroup tags = publish.findViewById(R.id.tag_flowlayout);
        EditText text = publish.findViewById(R.id.et_publish_edit);
        // Six hashtags are typed; the first five become tags and the sixth is dropped, so only
        // "hello" stays in the text.
        text.setText("#a# #b# #c# #d# #e# #f# hello");
        assertEquals("hello", text.getText().toString());
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), tagNames(tags));
        // A typed sixth tag is refused with the overflow toast, and the tag list is unchanged.
        typedTagField(tags).setText("g ");
        assertEquals(app.getString(R.string.tag_overflow), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), tagNames(tags));

        TextView counter = publish.findViewById(R.id.tv_activity_publish_content_count);
        // 1001 characters against a limit of 1000 shows 1000 - 1001 = -1 in the counter.
        text.setText("x".repeat(1001));
        assertEquals("-1", counter.getText().toString());
    }

    @Test
    public void aDraftWhoseTextHoldsHashWordsOpensWithThemAsTags() throws Exception {
        AppFlow.signIn("Ivy");
        Feed draft = new Feed();
        // The draft's text holds one hashtag; the editor lifts it into a tag and leaves "back
        // home" with two spaces.
        draft.plainContent = "back #sunny# home";
        LuckyPublishActivity editor = start(LuckyPublishActivity.class,
                new Intent(app, LuckyPublishActivity.class).putExtra(LuckyPublishActivity.DEFAULT_FEED_KEY, draft));
        assertEquals(Arrays.asList("sunny"), tagNames(editor.findViewById(R.id.tag_flowlayout)));
        assertEquals("back  home", ((EditText) editor.findViewById(R.id.et_publish_edit)).getText().toString());
    }

    /** A row of tags is as tall as its tallest tag, on later rows too. */
    @Test
    public void theTagRowsTakeTheHeightOfTheirTallestTag() {
        // First child is 100000 wide, so it fills row one at height 10; the 10- and 30-tall
        // children share row two, whose height is 30, giving 10 + 30 = 40.
        SimpleFlowLayout rows = new SimpleFlowLayout(app);
        rows.addView(new View(app), new ViewGroup.MarginLayoutParams(100000, 10));
        rows.addView(new View(app), new ViewGroup.MarginLayoutParams(10, 10));
        rows.addView(new View(app), new ViewGroup.MarginLayoutParams(10, 30));
        rows.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(40, rows.getMeasuredHeight());
    }

    /** The main screen, once its feed lists have loaded. */
    private MainActivity mainScreen() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // Ready once three BaseFeedFragments exist and none of their swipe-refresh widgets is
        // still refreshing.
        waitUntil(() -> main.getFragmentManager().getFragments().stream().filter(f -> f instanceof BaseFeedFragment)
                .filter(f -> !((SwipeRefreshLayout) f.getView().findViewById(R.id.swipe_refresh_widget)).isRefreshing())
                .count() == 3);
        return main;
    }

    private LuckyPublishActivity openPublish(MainActivity main) {
        // The static start records the editor intent on the main screen's shadow, which is then
        // used to build the activity.
        LuckyPublishActivity.start(main);
        return start(LuckyPublishActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The camera button, and the picture the camera hands back. */
    private File takePhoto(LuckyPublishActivity publish) {
        // The camera button starts CameraActivity for a result. That activity is built from the
        // same intent, and its result is handed back to the editor.
        tap(publish.findViewById(R.id.iv_publish_bg));
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        Intent result = shadowOf(shot).getResultIntent();
        shadowOf(publish).receiveResult(camera, shadowOf(shot).getResultCode(), result);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_publish_delete).getVisibility());
        // The result's data path is the photo file, which later tests compare with the upload.
        return new File(result.getData().getPath());
    }

    /**
     * The draft's JSON copy under the upload cache, once written in the background. The main
     * looper is not run meanwhile, so the upload does not move on.
     */
    private static File copyOf(Feed draft) throws InterruptedException {
        File copy = new File(UploadManager.getCacheDir() + "/feed", draft.getId());
        // Polls up to 500 times 10 ms, about five seconds, without running the main looper.
        for (int i = 0; i < 500 && !copy.exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(copy.exists());
        return copy;
    }

    /** A click, then the pause the screens' debounced click listeners wait for. */
    private static void tap(View view) {
        view.performClick();
        // Idles the main looper 400 ms forward so that callbacks delayed by the click debounce
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static Map<String, Object> awaitPost(String userId, String content) throws Exception {
        // A post is matched by user id and exact text; the first such feed the backend received is
        // returned.
        waitUntil(() -> FeedRoutes.feeds.stream().anyMatch(f -> userId.equals(f.get("_user")) && content.equals(f.get("content"))));
        return FeedRoutes.feeds.stream().filter(f -> userId.equals(f.get("_user")) && content.equals(f.get("content")))
                .findFirst().get();
    }

    private static RecyclerView feedList(MainActivity main) {
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            // Only the SquareFragment's recycler is used as the feed list; if none exists an
            // AssertionError is thrown.
            if (f instanceof SquareFragment) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no square list");
    }

    private static List<Feed> items(RecyclerView list) {
        List<Feed> items = ((FeedAdapter) list.getAdapter()).getItems();
        // Before the adapter has items, an empty list stands in, so contains and isEmpty checks
        // still work.
        return items == null ? new ArrayList<>() : items;
    }

    /** The draft card the list shows for this feed. */
    private static View draftRow(RecyclerView list, Feed feed) {
        // Measuring and laying out at 480 by 4000 makes the recycler create its visible rows,
        // since only laid-out children can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Compared by identity, so the row must hold the same Feed object that is passed in.
            if (holder instanceof DraftHolder && ((DraftHolder) holder).getItem() == feed) {
                return holder.itemView;
            }
        }
        fail("no draft row");
        // Never reached, because fail throws; it only satisfies the return type.
        return null;
    }

    private static EditText typedTagField(ViewGroup tags) {
        // Returns the first EditText child, the field where tags are typed.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (tags.getChildAt(i) instanceof EditText) {
                return (EditText) tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag field");
    }

    /** The tags chosen: the tag row's texts without its "add a tag" and "N left" labels. */
    private List<String> tagNames(ViewGroup tags) {
        List<String> names = texts(tags);
        names.remove(app.getString(R.string.add_a_tag));
        // List.remove drops one matching entry per call, so the "add a tag" label and each "N
        // left" label for N from 0 to MAX_TAG_COUNT are removed once.
        for (int left = 0; left <= LuckyPublishActivity.MAX_TAG_COUNT; left++) {
            names.remove(String.format(app.getString(R.string.tags_left), left));
        }
        return names;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only visible TextViews count; EditTexts are skipped so typed text never appears as a
            // tag.
            if (child instanceof TextView && !(child instanceof EditText) && child.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }
}
