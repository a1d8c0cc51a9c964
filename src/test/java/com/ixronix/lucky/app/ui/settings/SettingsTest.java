/*
 * Drives SettingsActivity under Robolectric with a signed-in user and reads the result from
 * started intents, shared preferences, the account state and the server's records in SystemRoutes
 * and Store. The recommended-app test also puts its own entry at the head of the server's list.
 * The helper next clicks a view and returns the intent the click started.
 */
package com.ixronix.lucky.app.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.core.account.AccountManager;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.WelcomeActivity;
import com.ixronix.lucky.app.ui.account.ForgotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import backend.Store;
import backend.SystemRoutes;

import static com.ixronix.lucky.AppFlow.click;
import static com.ixronix.lucky.AppFlow.signIn;
import static com.ixronix.lucky.AppFlow.waitForNext;
import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class SettingsTest {

    /**
     * The rows: change password (forgot, not from login), about (version, market button); a
     * recommended app from /other/sincere-recommend opens the market and is marked chosen.
     */
    @Test
    public void rowsAboutAndRecommendedApps() throws Exception {
        // The map holds the same keys as a server recommend entry; inserting it at index 0 makes
        // it the first row.
        Map<String, Object> app = new LinkedHashMap<>();
        // A unique id, so the sr-choosen check can only match this run.
        app.put("id", "sr" + System.nanoTime());
        app.put("name", "Some app");
        app.put("pic", "http://127.0.0.1/sr.png");
        app.put("url", "http://127.0.0.1/sr");
        app.put("android_appid", "org.example.someapp");
        SystemRoutes.recommendApps.add(0, app);
        signIn("Ann");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);

        Intent forgot = next(settings, R.id.v_password);
        assertEquals(ForgotActivity.class.getName(), forgot.getComponent().getClassName());
        // The default of true makes a missing extra fail the check.
        assertFalse(forgot.getBooleanExtra("EXTRA_BOOLEAN", true));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(settings, R.id.v_about))
                .setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("Version "));
        // The go button opens the market page for the app's own package.
        assertEquals("market://details?id=" + about.getPackageName(), next(about, R.id.v_go).getDataString());

        RecyclerView apps = settings.findViewById(R.id.recyclerView);
        // Measured and laid out on each poll, because Robolectric lays nothing out; rows appear
        // only once the data has arrived.
        waitUntil(() -> {
            apps.measure(0, 0);
            apps.layout(0, 0, 1000, 200);
            return apps.getChildCount() > 0;
        });
        TextView name = apps.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Some app", name.getText().toString());
        name.performClick();
        assertEquals("market://details?id=org.example.someapp",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // The choice is reported to the server asynchronously, so the test waits for a request
        // with this id.
        waitUntil(() -> SystemRoutes.received.stream().anyMatch(c -> c.path.equals("/other/sr-choosen")
                && app.get("id").equals(c.param("id"))));
    }

    /** Language (LanDialog): the choice is saved, the screens close and the main screen comes up in it. */
    @Test
    public void languageIsSavedAndTheAppRestartsInIt() throws Exception {
        signIn("Ann");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings, R.id.v_language);
        // LanDialog is a singleton, and its view holds the language rows.
        TextView japanese = (TextView) com.ixronix.lucky.app.ui.dialog.LanDialog.getInstance().getView()
                .findViewById(R.id.select_jp);
        japanese.performClick();
        // Idling runs the posted work that saves the choice and restarts the app.
        shadowOf(Looper.getMainLooper()).idle();
        // The saved index and the saved label are both checked.
        assertEquals(4, Handler_SharedPreferences.getIntByKey("lan"));
        assertEquals(settings.getString(R.string.jpanese), Handler_SharedPreferences.getStringByKey("lanSelected"));
        assertTrue(settings.isFinishing());
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, main).setup();
        // The restarted main screen picks up the saved language as its locale.
        assertEquals(Locale.JAPAN, restarted.get().getResources().getConfiguration().locale);
        restarted.destroy();
    }

    /**
     * Logout: the server ends the session, the IM client closes, the account is cleared and the
     * welcome screen comes back.
     */
    @Test
    public void logoutReturnsToWelcome() throws Exception {
        signIn("Ann");
        String token = AccountManager.getToken();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings, R.id.v_logout);
        // waitForNext, because the welcome screen starts only after the server call returns.
        Intent welcome = waitForNext(settings);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The server no longer knows the token.
        assertNull(Store.userOfToken(token));
        assertFalse(AccountManager.isLogin());
        assertNull(ChatManager.getInstance().getSelfId());
    }

    /** A request answered 20102 (session gone) logs the app out onto the welcome screen. */
    @Test
    public void anEndedSessionForcesALogout() throws Exception {
        signIn("Ann");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Ending the session on the server makes the next authenticated call fail with the
        // session-gone answer.
        Store.endSession(AccountManager.getToken());
        // Any authenticated request will do; updateInfo is sent with a null callback.
        new com.ixronix.lucky.api.ApiAccount("test").updateInfo(null,
                new com.ixronix.lucky.api.param.UserParams().setName("Bea"));
        waitUntil(() -> !AccountManager.isLogin());
        assertTrue(settings.isFinishing());
        // The welcome screen is started from the application, not from settings.
        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }

    static Intent next(Activity from, int id) {
        click(from, id);
        return shadowOf(from).getNextStartedActivity();
    }
}
