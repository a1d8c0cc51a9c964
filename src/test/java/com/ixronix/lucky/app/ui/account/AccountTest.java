/*
 * Walks the account screens end to end against the test backend: registering, logging in,
 * resetting a password, filling in and editing a profile, binding Echo, and logging in through
 * Echo and WeChat. Each screen is built from the intent the previous one started (next,
 * openSetInfo, openUserInfo, waitForNext), and SMS codes are read from AccountRoutes.codeOf after
 * the send button is tapped. Server state is checked through AccountRoutes and Store and client
 * state through AccountManager, so each test shows both ends of a flow. Several helpers assume the
 * password secret1 that the tests register with.
 */
package com.ixronix.lucky.app.ui.account;

import android.app.Activity;
import android.Manifest;
import android.content.pm.PackageInfo;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.util.JsonUtil;
import com.common.util.crop.CropImage;
import com.ixronix.lucky.bean.account.MUser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.core.account.AccountManager;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.PhoneCheckActivity;
import com.ixronix.lucky.app.ui.WelcomeActivity;
import com.ixronix.lucky.app.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.AccountRoutes;
import backend.Store;
import backend.SystemRoutes;

import static com.ixronix.lucky.AppFlow.click;
import static com.ixronix.lucky.AppFlow.newPhone;
import static com.ixronix.lucky.AppFlow.post;
import static com.ixronix.lucky.AppFlow.register;
import static com.ixronix.lucky.AppFlow.signIn;
import static com.ixronix.lucky.AppFlow.waitForNext;
import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class AccountTest {

    /** Welcome → register: a wrong SMS code is refused, the texted one opens the profile form. */
    @Test
    public void registerWithTheTextedCode() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        RegisterActivity register = next(welcome, R.id.v_register, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.et_account, phone);
        click(register, R.id.v_send_code);
        // A code exists only once the server has handled the send request, so the test waits for
        // it before going on.
        waitUntil(() -> AccountRoutes.codeOf(phone) != null);
        type(register, R.id.et_password, "secret1");

        type(register, R.id.et_code, "000000"); // the stand-in's codes have no leading zero
        click(register, R.id.v_done);
        // The wrong code is refused with a toast: no screen is started and no account is created
        // on the server.
        waitUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(AccountRoutes.userByPhone(phone));

        type(register, R.id.et_code, AccountRoutes.codeOf(phone));
        click(register, R.id.v_done);
        // Once the server accepts the code, the register screen finishes; the profile form is the
        // intent it started.
        waitUntil(() -> register.isFinishing());
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SetInfoActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AccountRoutes.userByPhone(phone));
        // The phone number is stored as the account name, and a token is saved with it.
        assertEquals(phone, AccountManager.getAccount());
        assertNotNull(AccountManager.getToken());
    }

    /** Welcome → log in with phone and password → the main screen, logged in as that user. */
    @Test
    public void logInToTheMainScreen() throws Exception {
        // Registered with a complete profile, so a login with it goes straight to the main screen
        // rather than the profile form.
        String phone = registered("secret1", true);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        LoginActivity login = next(welcome, R.id.v_login, LoginActivity.class);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.v_done);
        assertEquals(MainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
        assertEquals(AccountRoutes.userByPhone(phone).id(), AccountManager.getUserId());
        assertNotNull(AccountManager.getToken());
    }

    /** A phone without an account (20101) opens register with that phone filled in. */
    @Test
    public void logInWithAnUnknownPhoneOpensRegister() throws Exception {
        String phone = newPhone();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.v_done);
        // The login screen opens register by itself after the server answers that the phone has no
        // account.
        Intent intent = waitForNext(login);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        assertEquals(phone, ((EditText) register.findViewById(R.id.et_account)).getText().toString());
        assertEquals(View.VISIBLE, register.findViewById(R.id.unregister_tip).getVisibility());
        // The refused login leaves no session behind.
        assertFalse(AccountManager.isLogin());
    }

    /** Login → forgot: phone + texted code → new password twice → login, where it works. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String phone = registered("secret1", true);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ForgotActivity forgot = next(login, R.id.v_forgot, ForgotActivity.class);
        enterTextedCode(forgot, phone);
        // A correct phone and code move the forgot screen on to the reset screen.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, waitForNext(forgot))
                .setup().get();
        type(reset, R.id.et_password, "secret2");
        type(reset, R.id.et_password_, "secret2");
        click(reset, R.id.v_done);
        // A successful reset returns to login with an intent that carries the new password into
        // the form.
        Intent back = waitForNext(reset);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        type(login, R.id.et_account, phone);
        // The password field is already filled from the reset screen's intent, so only the phone
        // is typed before logging in.
        assertEquals("secret2", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        click(login, R.id.v_done);
        assertEquals(MainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
    }

    /**
     * After register: avatar from the album (circle crop, upload to the stand-in), nickname, sex,
     * birthday; saving stores them on the server and opens the main screen.
     */
    @Test
    public void completeTheProfile() throws Exception {
        // Registered without the profile fields, so the form below is the one that fills them in.
        String phone = registered("secret1", false);
        SetInfoActivity setInfo = openSetInfo(phone);
        // Storage permission and a mounted external storage are set before the avatar tap, the
        // conditions the picker runs under here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(setInfo, R.id.iv_avatar);
        // Item 1 of the avatar dialog opens the album (ACTION_GET_CONTENT); item 0, used in the
        // next test, opens the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(setInfo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // A 300×200 PNG in the cache directory is returned as the album's pick.
        File picture = new File(setInfo.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(setInfo).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the pick starts the crop screen, whose intent is read next.
        ShadowActivity.IntentForResult cropping = shadowOf(setInfo).getNextStartedActivityForResult();
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropping.intent).setup().get();
        // The crop screen's OK button is found by its text; its result carries the path of the
        // cropped file in the data extra.
        clickText(crop, crop.getString(android.R.string.ok));
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("data");
        shadowOf(setInfo).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cropped picture is uploaded as soon as the result arrives; the upload_ok toast marks
        // that the upload is done.
        waitUntil(() -> setInfo.getString(R.string.upload_ok).equals(ShadowToast.getTextOfLatestToast()));
        type(setInfo, R.id.et_name, "Bea");
        ((RadioButton) setInfo.findViewById(R.id.rb_male)).setChecked(true);
        click(setInfo, R.id.l_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1990, 2, 5) is 5 March and is saved as 1990-03-05.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the queue of started intents so the next one read is the one the done button
        // starts.
        shadowOf(setInfo).clearNextStartedActivities();
        click(setInfo, R.id.v_done);

        assertEquals(MainActivity.class.getName(), waitForNext(setInfo).getComponent().getClassName());
        Map<String, Object> saved = AccountRoutes.userByPhone(phone).fields;
        assertEquals("Bea", saved.get("name"));
        // The checked male button is saved as sex 1.
        assertEquals(1, saved.get("sex"));
        assertEquals("1990-03-05", saved.get("birthday"));
        assertEquals(0, saved.get("need_complete_info"));
        // The avatar URL the server stored serves exactly the bytes of the cropped file.
        assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), get((String) saved.get("avatar")));
        assertEquals("Bea", AccountManager.getUser().getName());
    }

    /** A photo taken after an album pick is written to a new file, not over the picked picture. */
    @Test
    public void takingAPhotoAfterAnAlbumPickKeepsThePicture() throws Exception {
        // Both permissions are granted so either avatar option can start.
        SetInfoActivity setInfo = openSetInfo(registered("secret1", false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(setInfo, R.id.iv_avatar);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(setInfo).getNextStartedActivityForResult();
        File picture = new File(setInfo.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This pick starts the crop screen, which is dequeued below and never answered, so the
        // picked file stays the last picture.
        shadowOf(setInfo).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(setInfo).getNextStartedActivityForResult(); // the crop screen, left unanswered

        click(setInfo, R.id.iv_avatar);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(setInfo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT is the Uri the camera writes to; its path is compared with the picked
        // picture's path.
        assertNotEquals(picture.getPath(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /**
     * Welcome → Echo: the stand-in SDK authorises, the server asks for a phone (PhoneCheckActivity);
     * with phone and code a new user bound to the Echo account fills in the profile.
     */
    @Test
    public void echoLoginAsksForAPhone() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        click(welcome, R.id.v_echo_login);
        // The Echo login ends on the phone check screen, built from the intent the welcome screen
        // started.
        PhoneCheckActivity check = Robolectric.buildActivity(PhoneCheckActivity.class, waitForNext(welcome))
                .setup().get();
        String phone = newPhone();
        enterTextedCode(check, phone);
        assertEquals(SetInfoActivity.class.getName(), waitForNext(check).getComponent().getClassName());
        assertNotNull(AccountRoutes.userByPhone(phone).fields.get("echo_user"));
        // The server's echo_user record for the new user has the openid that the Echo
        // authorisation returned to the app.
        assertEquals(ApiAccount.getEchoAuth().getOpenid(), ((Map<?, ?>) AccountRoutes.userByPhone(phone).fields.get("echo_user")).get("id"));
    }

    /**
     * Welcome → WeChat (shown when WeChat is installed): the phone of an account binds it and logs in;
     * signed out, the same WeChat account, known now, goes straight to the main screen.
     */
    @Test
    public void weixinLoginBindsThePhonesAccount() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes the welcome screen show the WeChat login
        // row.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        String phone = registered("secret1", true);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.v_weixin_login).getVisibility());
        click(welcome, R.id.v_weixin_login);
        PhoneCheckActivity check = Robolectric.buildActivity(PhoneCheckActivity.class, waitForNext(welcome))
                .setup().get();
        enterTextedCode(check, phone);
        // The phone already has an account with a complete profile, so binding goes straight to
        // the main screen as that user.
        assertEquals(MainActivity.class.getName(), waitForNext(check).getComponent().getClassName());
        assertEquals(AccountRoutes.userByPhone(phone).id(), AccountManager.getUserId());

        AccountManager.clearUser();
        // Clearing the cached user and token signs out only on the device; the server keeps the
        // WeChat binding, so the second login skips the phone check.
        AccountManager.clearToken();
        WelcomeActivity again = Robolectric.setupActivity(WelcomeActivity.class);
        click(again, R.id.v_weixin_login);
        assertEquals(MainActivity.class.getName(), waitForNext(again).getComponent().getClassName());
        assertEquals(AccountRoutes.userByPhone(phone).id(), AccountManager.getUserId());
    }

    /**
     * Settings' edit row → own profile: nickname, sex, birthday (age), city picked in
     * LocationActivity from /other/country-cities, intro; the toolbar's "complete" saves them.
     */
    @Test
    public void editTheProfileFromSettings() throws Exception {
        synchronized (SystemRoutes.class) {
            // SystemRoutes.countries is static and shared by all tests, so it is filled once under
            // the class lock; the tree is one country, Norway, with one city, Oslo.
            if (SystemRoutes.countries.isEmpty()) {
                SystemRoutes.countries.add(place("Norway", "47", place("Oslo", "4701", null)));
                SystemRoutes.citiesVersion = 1;
            }
        }
        signIn("Ann");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        UserInfoActivity info = next(settings, R.id.v_edit, UserInfoActivity.class);
        EditText nick = info.findViewById(R.id.et_userinfo_nick);
        waitUntil(() -> "Ann".equals(nick.getText().toString()));

        type(info, R.id.et_userinfo_nick, "Ann B");
        click(info, R.id.ll_userinfo_sex);
        // Item 1 of the sex dialog is saved as sex 2, as checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(info, R.id.ll_userinfo_age);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so month 6 is July and the date is saved as 1992-07-20.
        picker.updateDate(1992, 6, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The age shown is the current year minus 1992, whether or not the birthday has passed yet
        // this year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1992),
                ((TextView) info.findViewById(R.id.tv_userinfo_age)).getText().toString());

        click(info, R.id.ll_userinfo_location);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        ListView places = location.findViewById(R.id.lv);
        // The list first shows countries once the country-cities response has loaded.
        waitUntil(() -> places.getCount() > 0 && "Norway".equals(places.getItemAtPosition(0)));
        // Clicking a country replaces the list with its cities; clicking the city then finishes
        // the picker with its result.
        places.performItemClick(null, 0, 0);
        assertEquals("Oslo", places.getItemAtPosition(0));
        places.performItemClick(null, 0, 0);
        assertTrue(location.isFinishing());
        // The picker's result is handed to the profile screen as its onActivityResult would
        // receive it.
        shadowOf(info).receiveResult(pick.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        type(info, R.id.et_userinfo_info, "Hello");

        click(info, R.id.tv_right);
        // Saving finishes the profile screen after the server has stored the changes.
        waitUntil(info::isFinishing);
        Map<String, Object> saved = Store.userById(AccountManager.getUserId()).fields;
        assertEquals("Ann B", saved.get("name"));
        assertEquals(2, saved.get("sex"));
        assertEquals("1992-07-20", saved.get("birthday"));
        assertEquals("Oslo", saved.get("pos"));
        assertEquals("Hello", saved.get("intro"));
        // The cached user is updated with the new city as well as the server.
        assertEquals("Oslo", AccountManager.getUser().getPos());
    }

    /** Own profile: bind an Echo account (stand-in SDK, /user/open-bind), then unbind it. */
    @Test
    public void bindAndUnbindEcho() throws Exception {
        MUser ann = signIn("Ann");
        UserInfoActivity info = openUserInfo(ann);
        View bind = info.findViewById(R.id.tv_userinfo_echo_unbind);
        // tv_userinfo_echo_unbind is visible once the profile has loaded with no Echo account
        // bound; tapping it binds one.
        waitUntil(() -> bind.getVisibility() == View.VISIBLE);
        click(info, R.id.tv_userinfo_echo_unbind);
        View unbind = info.findViewById(R.id.tv_userinfo_unbind);
        waitUntil(() -> unbind.getVisibility() == View.VISIBLE);
        // The Echo account the server bound; its name must reach the screen and its id the cached
        // user.
        Map<?, ?> echo = (Map<?, ?>) Store.userById(ann.getId()).fields.get("echo_user");
        assertEquals(echo.get("name"), ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals(echo.get("id"), AccountManager.getUser().getEcho_user().getId());

        click(info, R.id.tv_userinfo_unbind);
        // The unbind asks for confirmation; the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> bind.getVisibility() == View.VISIBLE);
        // Unbinding removes echo_user from the server's record and shows the bind row again.
        assertNull(Store.userById(ann.getId()).fields.get("echo_user"));
    }

    /** Unbinding Echo for a user without a password shows the bind row again and opens ForgotActivity. */
    @Test
    public void unbindEchoWithoutAPasswordAsksForOne() throws Exception {
        MUser ann = signIn("Ann");
        UserInfoActivity info = openUserInfo(ann);
        View bind = info.findViewById(R.id.tv_userinfo_echo_unbind);
        waitUntil(() -> bind.getVisibility() == View.VISIBLE);
        click(info, R.id.tv_userinfo_echo_unbind);
        waitUntil(() -> info.findViewById(R.id.tv_userinfo_unbind).getVisibility() == View.VISIBLE);
        // Changing the server's record after binding marks the user as having no password, the
        // case in which unbinding leads on to ForgotActivity.
        Store.userById(ann.getId()).fields.put("password_is_set", 0);

        click(info, R.id.tv_userinfo_unbind);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> bind.getVisibility() == View.VISIBLE);
        assertEquals(ForgotActivity.class.getName(), waitForNext(info).getComponent().getClassName());
    }

    // --- helpers ---

    /** A phone with an account on the stand-in (with a complete profile, or not). */
    static String registered(String password, boolean complete) throws Exception {
        String phone = newPhone();
        // The token from the registration response is used to post the profile fields; the name is
        // Ann for every phone.
        String token = register(phone, password).get("tk").getAsString();
        if (complete) {
            post("/user/update", token, "name", "Ann", "avatar", "http://127.0.0.1/a.png", "sex", "2",
                    "birthday", "1990-03-05");
        }
        return phone;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the phone, has the code texted, types it and taps done. */
    static void enterTextedCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.et_account, phone);
        click(activity, R.id.v_send_code);
        // The code exists only after the send request reaches the server, so typing waits for it.
        waitUntil(() -> AccountRoutes.codeOf(phone) != null);
        type(activity, R.id.et_code, AccountRoutes.codeOf(phone));
        click(activity, R.id.v_done);
    }

    /** Clicks the view and starts the screen it opens, with the intent it was given. */
    static <T extends Activity> T next(Activity from, int id, Class<T> expected) {
        click(from, id);
        // The assertion fails if the click started a different screen; the new activity is built
        // from the same intent, so its extras arrive as in the app.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window by visible text; the first match is clicked, and no match
        // throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response body at once, so a missing resource fails with an
            // IOException.
            return in.readAllBytes();
        }
    }

    /** A place of the country/city tree as /other/country-cities sends it. */
    static Map<String, Object> place(String name, String value, Map<String, Object> child) {
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("name", name);
        place.put("value", value);
        // A city is a place whose child is null; for example place("Norway", "47", place("Oslo",
        // "4701", null)) gives a country whose child list holds one city.
        place.put("child", child == null ? null : Collections.singletonList(child));
        return place;
    }

    /** The registered user without a profile, on the profile screen as after the login. */
    private static SetInfoActivity openSetInfo(String phone) throws Exception {
        // Logs in with the password secret1 that every caller registers with, and saves only the
        // token, not the user.
        MUser user = JsonUtil.fromJson(post("/user/login", null, "phone", phone, "password", "secret1").toString(),
                MUser.class);
        AccountManager.saveToken(user.getTk());
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // The profile screen is built from the intent launch() recorded on the welcome screen.
        SetInfoActivity.launch(welcome, user, false);
        return Robolectric.buildActivity(SetInfoActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    private static UserInfoActivity openUserInfo(MUser user) {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // start only records an intent on the welcome screen; the profile screen is built from it
        // with the given user.
        UserInfoActivity.start(welcome, user);
        return Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
    }
}
