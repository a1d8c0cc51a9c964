/*
 * Drives the picture-picker screens under Robolectric against a fake media store. The screens run
 * from the album grid of every picture, through the folder list and one folder's grid, to the
 * gallery preview. Pictures is registered under MediaStore.AUTHORITY, so the app's media queries
 * read its fixed rows. The choices live in the static SelectedImages, which outlives a test, so
 * each test empties it first. The cell and next helpers idle the main looper before they read
 * views or started intents, so work posted by a click or a layout has already run. The first test
 * traces one selection across all the screens and checks that OK closes them together. The second
 * checks the order and the decoded sizes of the preview.
 */
package com.king.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.ReadOnlyProvider;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.user.UserFlow;
import com.king.phone.model.PhotoItem;
import com.king.phone.util.SelectedImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class AlbumTest {
    private final UserFlow flow = new UserFlow();

    /** The device's media store: two pictures in Camera (one with a thumbnail), one in Download. */
    public static class Pictures extends ReadOnlyProvider {
        /**
         * Every path sits under the JVM temp dir's "sdcard" folder, so the paths the cursor
         * reports match the files write makes. For example, "Download/c.png" becomes
         * <tmpdir>/sdcard/Download/c.png.
         */
        static String path(String name) {
            return new File(System.getProperty("java.io.tmpdir"), "sdcard/" + name).getPath();
        }

        /** Puts a picture of this size on the phone at the path the media store gives. */
        static void write(String name, int w, int h) throws Exception {
            File file = new File(path(name));
            // The folders are made first, because ImageIO cannot write into a directory that does
            // not exist.
            file.getParentFile().mkdirs();
            // The format name is the last three characters of the name, so "b.jpg" gives "jpg" and
            // "c.png" gives "png". Names must therefore end in a three-letter extension that
            // ImageIO knows.
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3), file);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A thumbnail query gets one row that ties image 1 to a thumbnail path, and no file is
            // written for it. Every other query gets the three media rows. MatrixCursor rejects a
            // row whose length differs from the projection, so the app must ask for exactly two or
            // four columns, in this order.
            if (uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI)) {
                MatrixCursor thumbs = new MatrixCursor(projection);
                thumbs.addRow(new Object[]{"1", path("DCIM/.thumbnails/1.jpg")});
                return thumbs;
            }
            MatrixCursor media = new MatrixCursor(projection);
            // The third and fourth values group a and b under 10/Camera and c under 20/Download.
            // Grid cells 0, 1 and 2 are a, b and c, and the folder list shows Camera first with
            // two pictures.
            media.addRow(new Object[]{"1", path("DCIM/Camera/a.jpg"), "10", "Camera"});
            media.addRow(new Object[]{"2", path("DCIM/Camera/b.jpg"), "10", "Camera"});
            media.addRow(new Object[]{"3", path("Download/c.png"), "20", "Download"});
            return media;
        }
    }

    /**
     * getChildAt counts only the cells that are laid out, so an index works only once the looper
     * has run the pending layout.
     */
    static View cell(Activity a, int gridId, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((GridView) a.findViewById(gridId)).getChildAt(index);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes the next started
     * screen only once. The flow cannot start that same intent afterwards.
     */
    static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The size of the picture on the gallery's current page, as "WxH". */
    static String shownSize(GalleryActivity g) {
        // getSWidth and getSHeight are the source image's size, which stays 0x0 until decoding
        // ends. The result is null while no page is lined up on screen.
        SubsamplingScaleImageView picture = (SubsamplingScaleImageView) GalleryTest.picture(g);
        return picture == null ? null : picture.getSWidth() + "x" + picture.getSHeight();
    }

    static boolean receiverLeft() {
        // Returns true when a receiver filtering "data.broadcast.action" is still registered with
        // the application, meaning a registration outlived the destroyed screens.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("data.broadcast.action")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void albumPicksAcrossFoldersAndClosesTogether() throws Exception {
        AppFlow.signIn("Ann");
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        SelectedImages.clearSelected();
        // With checkActivities(true), starting an activity the manifest does not declare throws,
        // so every screen this flow opens must be declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = flow.main();
        AlbumFragment.start(main);
        AlbumActivity album = flow.startNext(AlbumActivity.class, main);
        // The count is 3 because the album grid lists every media row from both folders.
        assertEquals(3, ((GridView) album.findViewById(R.id.myGrid)).getAdapter().getCount());
        // Cells 0 and 2 are a.jpg and c.png, which is why the count below is 2.
        cell(album, R.id.myGrid, 0).findViewById(R.id.toggle_button).performClick();
        cell(album, R.id.myGrid, 2).findViewById(R.id.toggle_button).performClick();
        assertEquals(2, SelectedImages.getSelectedCount());
        assertTrue(((Button) album.findViewById(R.id.ok_button)).getText().toString().endsWith("(2/9)"));
        album.findViewById(R.id.back).performClick();
        ImageFileActivity folders = flow.startNext(ImageFileActivity.class, album);
        assertEquals("Camera", ((TextView) cell(folders, R.id.fileGridView, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((TextView) cell(folders, R.id.fileGridView, 0).findViewById(R.id.filenum)).getText().toString());
        // Folder cell 1 is Download, which holds only c.png.
        cell(folders, R.id.fileGridView, 1).findViewById(R.id.file_image).performClick();
        ShowAllPhotoActivity photos = flow.startNext(ShowAllPhotoActivity.class, folders);
        assertEquals("Download", ((TextView) photos.findViewById(R.id.showallphoto_headtitle)).getText().toString());
        // c.png was already chosen in the album, so toggling it here removes it and the count
        // drops from 2 to 1. This shows that both screens share one selection.
        cell(photos, R.id.showallphoto_myGrid, 0).findViewById(R.id.toggle_button).performClick();
        assertEquals(1, SelectedImages.getSelectedCount());
        photos.findViewById(R.id.showallphoto_preview).performClick();
        // next() takes the preview's intent, so the gallery is never started here. Only the
        // intent's target is checked.
        assertEquals(GalleryActivity.class.getName(), next(photos).getComponent().getClassName());

        photos.findViewById(R.id.showallphoto_ok_button).performClick();
        // Idling lets the work posted by the OK click run before isFinishing is read on all three
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(photos.isFinishing() && folders.isFinishing() && album.isFinishing());
        // After c.png was removed, a.jpg is the only picture still chosen.
        assertEquals(Pictures.path("DCIM/Camera/a.jpg"), SelectedImages.selectedItems.get(0).imagePath);
        AppFlow.destroyScreens();
        assertFalse(receiverLeft());
    }

    @Test
    public void previewShowsThePickedPicturesFromTheFirst() throws Exception {
        AppFlow.signIn("Ann");
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Only b and c get real files, with distinct sizes of 60x90 and 70x50, so the decoded size
        // shows which picture a page holds.
        Pictures.write("DCIM/Camera/b.jpg", 60, 90);
        Pictures.write("Download/c.png", 70, 50);
        SelectedImages.clearSelected();
        MainActivity main = flow.main();
        AlbumFragment.start(main);
        AlbumActivity album = flow.startNext(AlbumActivity.class, main);
        // Cells 1 and 2 pick b.jpg and c.png, in that order.
        cell(album, R.id.myGrid, 1).findViewById(R.id.toggle_button).performClick();
        cell(album, R.id.myGrid, 2).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.preview).performClick();
        Intent shown = next(album);
        // EXTRA_DATA carries the chosen PhotoItems as a serialized list in the order they were
        // picked. The cast is unchecked.
        List<PhotoItem> photos = (List<PhotoItem>) shown.getSerializableExtra("EXTRA_DATA");
        assertEquals(Pictures.path("DCIM/Camera/b.jpg"), photos.get(0).getPath());
        assertEquals(Pictures.path("Download/c.png"), photos.get(1).getPath());
        // next() already consumed the intent, so the flow starts the gallery from it directly.
        GalleryActivity gallery = flow.start(GalleryActivity.class, shown);
        ViewPager pager = gallery.findViewById(R.id.gallery);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        AppFlow.waitUntil(() -> "60x90".equals(shownSize(gallery)));
        // With smooth scrolling off, the pager moves to page 1 at once. The decoded size then
        // changes from 60x90 (b) to 70x50 (c).
        pager.setCurrentItem(1, false);
        AppFlow.waitUntil(() -> "70x50".equals(shownSize(gallery)));
    }
}
