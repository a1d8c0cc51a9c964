/*
 * Opens GalleryActivity from another user's profile page in three ways: the avatar, the photo
 * strip and a feed picture. Ann is signed in and views Bob. Bob's data is set up by uploading
 * generated PNGs of distinct sizes and posting them to his profile, images and feed with his
 * token. The avatar gallery is also used to show the original, to save through the long-press
 * dialog and to close on a tap. The picture helper finds the page on screen, and other tests reuse
 * it to read what the gallery is showing.
 */
package com.king.phone.activity;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.app.ui.user.UserFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class GalleryTest {
    private final UserFlow flow = new UserFlow();

    GalleryActivity gallery(Activity from) {
        // peekNextStartedActivity leaves the intent in place, so startNext can still take it and
        // launch the checked GalleryActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GalleryActivity.class.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        return flow.startNext(GalleryActivity.class, from);
    }


    /** Uploads a PNG of this size as the user's client would; returns its key. */
    static String upload(String token, int w, int h) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded into memory, and its width and height are what later tell the
        // pictures apart.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        return AppFlow.upload(token, png.toByteArray());
    }

    static String url(String key) {
        // Joins the server base from the lucky.server property with an uploaded key. For example,
        // "uploads/ab" becomes "<server>/uploads/ab".
        return System.getProperty("lucky.server") + "/" + key;
    }

    /** The picture view of the page the gallery shows. */
    static View picture(GalleryActivity g) {
        ViewPager pager = g.findViewById(R.id.gallery);
        // The pager also keeps neighbouring pages as children. The shown page is the one that is
        // laid out and whose left edge equals the scroll offset: with pages 480 wide, page 1 sits
        // at left 480 when scrollX is 480. The result is null before layout.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.iv_image);
            }
        }
        return null;
    }

    /** Holds a finger on the view for longer than a long press takes. */
    static void longPress(View v) {
        long now = SystemClock.uptimeMillis();
        // The down and up events fall inside the view at 10,10. Between them the main looper's
        // clock is moved on by a second so the long-press timeout fires. The up event takes a
        // fresh uptime so it comes after that second.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void galleryShowsTheAvatarStripAndFeedPicturesAndSavesOnLongPress() throws Exception {
        AppFlow.signIn("Ann");
        // The test uses element 0 as Bob's user id when opening his page and element 1 as his
        // token for the server calls.
        String[] bob = UserFlow.newUser("Bob");
        // The avatar is 60x60, the two strip images 40x30 and 30x40, and the feed picture 50x20.
        // The profile calls send full URLs, while the feed post sends only the upload key.
        AppFlow.post("/user/update", bob[1], "avatar", url(upload(bob[1], 60, 60)));
        AppFlow.post("/user/add-image", bob[1], "pic", url(upload(bob[1], 40, 30)));
        AppFlow.post("/user/add-image", bob[1], "pic", url(upload(bob[1], 30, 40)));
        AppFlow.post("/feed/compose", bob[1], "content", "look", "pic", upload(bob[1], 50, 20));
        UserActivity page = flow.openUser(bob[0]);
        AppFlow.waitUntil(() -> "Bob".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString()));

        page.findViewById(R.id.iv_avatar).performClick();
        GalleryActivity avatar = gallery(page);
        assertEquals(View.GONE, avatar.findViewById(R.id.indicator).getVisibility());
        // The pages are built only after layout, so picture() is read again on every poll.
        AppFlow.waitUntil(() -> picture(avatar) != null && picture(avatar).getTag(R.id.data) != null);
        // The show-original control is looked up inside the same page layout as the picture; once
        // clicked, it hides.
        View original = ((View) picture(avatar).getParent()).findViewById(R.id.v_show_original);
        original.performClick();
        assertEquals(View.GONE, original.getVisibility());

        // The external storage state is set to mounted before the save, so the app sees it mounted
        // when the dialog's save runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        longPress(picture(avatar));
        ShadowDialog.getLatestDialog().findViewById(R.id.v_save).performClick();
        AppFlow.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String saved = ShadowToast.getTextOfLatestToast();
        String prefix = avatar.getString(R.string.saved_picture_into_);
        // The toast must be the saved-picture prefix followed by a path to a non-empty file. The
        // toast text doubles as the failure message.
        assertTrue(saved, saved.startsWith(prefix) && new File(saved.substring(prefix.length())).length() > 0);
        picture(avatar).performClick();
        assertTrue(avatar.isFinishing());

        android.support.v7.widget.RecyclerView strip = page.findViewById(R.id.user_photo_recycler_view);
        // Tapping the strip's second child opens the gallery on page 1. Because the indicator
        // shows and the delete button stays hidden, the viewer is not the owner.
        strip.getChildAt(1).findViewById(R.id.user_pic_iv).performClick();
        GalleryActivity pics = gallery(page);
        assertEquals(1, ((ViewPager) pics.findViewById(R.id.gallery)).getCurrentItem());
        assertEquals(View.VISIBLE, pics.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, pics.findViewById(R.id.delete_bt).getVisibility());
        AppFlow.waitUntil(() -> picture(pics) != null && picture(pics).getTag(R.id.data) != null);

        android.support.v7.widget.RecyclerView list = page.findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> list.getAdapter().getItemCount() > 2);
        // The feed must hold more than two items, and the scroll brings a row with a picture into
        // layout so that findViewById can reach it.
        list.scrollBy(0, 2000);
        AppFlow.waitUntil(() -> page.findViewById(R.id.iv_feed_pic) != null);
        page.findViewById(R.id.iv_feed_pic).performClick();
        GalleryActivity feed = gallery(page);
        AppFlow.waitUntil(() -> picture(feed) != null && picture(feed).getTag(R.id.data) != null);
    }
}
