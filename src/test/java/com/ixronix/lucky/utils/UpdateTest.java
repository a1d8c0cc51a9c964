/*
 * Tests UpdateUtils.checkUpdate against a test server whose version map, SystemRoutes.version,
 * each test edits before it calls the check. The scenarios are: config flags that the welcome and
 * main screens read; a newer version whose dialog starts DownloadService, posts a notification and
 * opens the installer; a forced update whose cancel leaves the app; and patch files that are
 * downloaded, stored and reported back to the server. @Before first waits for the check the app
 * runs at start-up and snapshots the server map, and @After puts that snapshot back, so each
 * test's edits do not leak into the next.
 */
package com.ixronix.lucky.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.base.AppContext;
import com.common.util.DigestUtils;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.app.other.DownloadService;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Backend;
import backend.SystemRoutes;

import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class UpdateTest {
    private final Map<String, Object> serverVersion = new LinkedHashMap<>();
    private App app;


    /** The app checks the version as it starts; its answer is saved before a test changes the server's. */
    @Before
    public void startCheckDone() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // The start-up check stores its answer under this preference key. Waiting for it keeps
        // that late answer from overwriting what a test's own check saves.
        waitUntil(() -> Handler_SharedPreferences.getStringByKey("com.ixronix.lucky.version") != null);
        serverVersion.putAll(SystemRoutes.version);
    }

    @After
    public void restoreServerVersion() {
        // Locks the same map object the server reads. clear followed by putAll drops every key a
        // test added and restores the old values, with no request seeing a half-restored map.
        synchronized (SystemRoutes.version) {
            SystemRoutes.version.clear();
            SystemRoutes.version.putAll(serverVersion);
        }
    }

    @Test
    public void theCheckSavesTheConfigTheScreensRead() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // v_go starts at height 0 and is expected to grow to 52 dp once show_explorer_button is 1.
        assertEquals(0, welcome.findViewById(R.id.v_go).getLayoutParams().height);
        SystemRoutes.version.put("show_explorer_button", 1);
        SystemRoutes.version.put("is_admin", 1);

        UpdateUtils.checkUpdate();
        waitUntil(() -> welcome.findViewById(R.id.v_go).getLayoutParams().height == AppContext.dpToPx(52));
        // is_admin from the same answer must also be readable through ApiSystem.getVersion.
        assertEquals(1, ApiSystem.getVersion().getIs_admin());
    }

    /** "Look around first" opens the main screen with nobody logged in; its tabs switch, nothing crashes. */
    @Test
    public void theExplorerButtonOpensTheMainScreenWithoutAnAccount() throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on any thread are collected instead of being raised. The previous handler is put
        // back in finally, so later tests keep normal crash behaviour.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            SystemRoutes.version.put("show_explorer_button", 1);
            UpdateUtils.checkUpdate();
            waitUntil(() -> ApiSystem.getVersion().getShow_explorer_button() == 1);
            WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
            welcome.findViewById(R.id.v_go).performClick();
            Intent intent = shadowOf(welcome).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Before each tab click, one second of main-Looper time lets the previous tab's work
            // run, so crashes caused without an account surface in the list.
            for (int tab : new int[]{R.id.tab_find, R.id.tab_msg, R.id.tab_mine, R.id.tab_feed}) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                main.findViewById(tab).performClick();
            }
            waitUntil(() -> true);
            // Comparing with an empty list prints every collected throwable if the assertion
            // fails.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // The download writes the file to external storage, so the permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = System.getProperty(Backend.SERVER_PROPERTY) + "/system/download?name=lucky.apk";
        // A server version code one above the installed one makes the check offer an update, and
        // updesp becomes the dialog text.
        SystemRoutes.version.put("versions", AppContext.getVersionCode() + 1);
        SystemRoutes.version.put("updesp", "Faster start");
        SystemRoutes.version.put("downloadurl", url);
        Robolectric.setupActivity(WelcomeActivity.class);

        UpdateUtils.checkUpdate();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster start", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        List<Runnable> background = new ArrayList<>();
        // The AsyncTask work is captured instead of being run, so that the forEach below runs the
        // download on the test thread at a known point.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start)
                .create().startCommand(0, 1);
        background.forEach(Runnable::run); // the download, up to its last progress notification
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification remains after the download: the finished one, titled Lucky with
        // the download_ok text.
        assertEquals(1, shown.size());
        assertEquals("Lucky", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.download_ok), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // from 24 on, a file: Uri that leaves the app throws
        assertEquals(ContentResolver.SCHEME_CONTENT, shadowOf(shown.get(0).contentIntent).getSavedIntent().getData().getScheme());

        // Runs the main-Looper work left by the download, which starts the install activity
        // checked next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
            // Reading through the ContentResolver proves the content: Uri resolves to a file with
            // exactly the served bytes.
            assertArrayEquals(SystemRoutes.files.get("lucky.apk"), apk.readAllBytes());
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aForcedUpdateCannotBeWavedAwayAndItsCancelLeavesTheApp() throws Exception {
        SystemRoutes.version.put("versions", AppContext.getVersionCode() + 1);
        SystemRoutes.version.put("force", 1);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);

        UpdateUtils.checkUpdate();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update dialog cannot be cancelled, and its negative button must end the welcome
        // activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aPatchFromTheServerIsDownloadedAddedAndReported() throws Exception {
        // A random text gives a fresh md5 each time, so the report this test waits for cannot come
        // from an earlier check.
        String text = "patch " + UUID.randomUUID();
        assertArrayEquals(text.getBytes("UTF-8"), Files.readAllBytes(patchKept(text).toPath()));
    }

    /** An empty file: the stand-in's reply then has no length (chunked). */
    @Test
    public void aPatchSentWithoutALengthIsDownloaded() throws Exception {
        assertTrue(patchKept("").exists());
    }

    /** Lists a patch of the given text on the server, checks for updates and waits until it is reported. */
    private File patchKept(String text) throws Exception {
        // The check reports a kept patch to /mark/thing-type with its md5 as type_id, and the wait
        // below watches the server's received calls for exactly that.
        String md5 = DigestUtils.digest(text);
        // A random name puts a new file on the server for each call.
        String name = "fix-" + UUID.randomUUID() + ".apatch";
        SystemRoutes.files.put(name, text.getBytes("UTF-8"));
        String url = System.getProperty(Backend.SERVER_PROPERTY) + "/system/download?name=" + name;
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("url", url);
        entry.put("md5", md5);
        // The version map lists this one patch under the key patchs, with the URL to fetch and the
        // md5 of its content.
        SystemRoutes.version.put("patchs", Collections.singletonList(entry));

        UpdateUtils.checkUpdate();
        waitUntil(() -> SystemRoutes.received.stream().anyMatch(c ->
                c.path.equals("/mark/thing-type") && md5.equals(c.param("type_id"))));
        // Expected place of the patch: the app's files dir, named by DigestUtils.hash of the URL
        // plus .apatch. Callers check that it exists or check its content.
        return new File(app.getFilesDir(), DigestUtils.hash(url) + ".apatch");
    }
}
