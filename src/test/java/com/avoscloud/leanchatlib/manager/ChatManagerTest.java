package com.avoscloud.leanchatlib.manager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.core.account.AccountManager;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.ChatUsers;
import com.ixronix.lucky.app.chat.Screens;
import com.ixronix.lucky.app.chat.Launcher;
import com.ixronix.lucky.app.chat.PhoneBook;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.dbutils.FriendUtils;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.chat.ui.contact.NewFriendActivity;
import com.ixronix.lucky.app.chat.ui.infotip.InfoTipActivity;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.feed.BaseFeedFragment;
import com.ixronix.lucky.app.ui.settings.SettingsActivity;
import com.ixronix.lucky.bean.message.MConversationDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.ChatRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM connection opened for the logged-in user, and each push the server sends through it as
 * ChatManager dispatches it: tables, notifications, badges.
 */
@RunWith(LuckyTestRunner.class)
public class ChatManagerTest {
    private MainActivity main;

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Before
    public void setUp() {
        Screens.begin();
        Launcher.install();
    }

    private void signInAndStart(String name) throws Exception {
        AppFlow.signIn(name);
        main = Screens.open(MainActivity.class, null);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The intent a notification opens; its PendingIntent must be immutable (required from SDK 31). */
    private static Intent opens(Notification n) {
        assertNotNull(n.getChannelId());
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static Notification notificationOpening(Class<?> screen, int typeList) {
        for (Notification n : notifications().getAllNotifications()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            if (intent.getComponent().getClassName().equals(screen.getName())
                    && intent.getIntExtra("TYPE_LIST", -1) == typeList) {
                return n;
            }
        }
        return null;
    }

    private RecyclerView showConversations() throws Exception {
        main.findViewById(R.id.tab_msg).performClick();
        AppFlow.waitUntil(() -> main.findViewById(R.id.my_recycler_view) != null);
        return main.findViewById(R.id.my_recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aMessageFromAFriendIsNotifiedBadgedAndListed() throws Exception {
        signInAndStart("Ann");
        assertTrue(ChatManager.getInstance().isConnected());
        ChatUsers bob = ChatUsers.register("Bob").withServedAvatar().befriendMe();

        bob.sendMe("hello Ann");
        AppFlow.waitUntil(() -> notifications().getNotification(Integer.parseInt(bob.id)) != null);
        Notification n = notifications().getNotification(Integer.parseInt(bob.id));
        assertEquals("Bob", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("hello Ann"));
        assertNotNull(n.getLargeIcon());
        assertEquals(ChattingActivity.class.getName(), opens(n).getComponent().getClassName());
        assertEquals(bob.id, opens(n).getStringExtra("convid"));
        assertEquals(1, Launcher.lastBadge());

        RecyclerView list = showConversations();
        AppFlow.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Bob", text(list.getChildAt(0), R.id.name_tv));
        assertEquals("hello Ann", text(list.getChildAt(0), R.id.last_msg_tv));
        assertEquals("1", text(list.getChildAt(0), R.id.unread_num_tv));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_msg_count)).getText().toString());
    }

    @Test
    public void afterALogoutTheNextUsersClientIsOpened() throws Exception {
        signInAndStart("Ann");
        SettingsActivity settings = Screens.open(SettingsActivity.class, null);
        settings.findViewById(R.id.v_logout).performClick();
        AppFlow.waitUntil(() -> AccountManager.getUser() == null);
        assertFalse(ChatManager.getInstance().isConnected());

        signInAndStart("Bea");
        assertTrue(ChatManager.getInstance().isConnected());
        ChatUsers bob = ChatUsers.register("Bob").befriendMe();
        bob.sendMe("hello Bea");
        AppFlow.waitUntil(() -> notifications().getNotification(Integer.parseInt(bob.id)) != null);
    }

    @Test
    public void aFriendRequestIsNotifiedAndCountedOnTheMessagesTab() throws Exception {
        signInAndStart("Ann");
        ChatUsers bob = ChatUsers.register("Bob");

        AppFlow.post("/friend/add", bob.token, "user_id", AccountManager.getUserId(), "content", "I am Bob");
        AppFlow.waitUntil(() -> notifications().getNotification(Integer.parseInt(bob.id)) != null);
        Notification n = notifications().getNotification(Integer.parseInt(bob.id));
        assertEquals("Bob", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NewFriendActivity.class.getName(), opens(n).getComponent().getClassName());
        assertEquals(1, NewFriendDBHelper.getUnreadCount());
        AppFlow.waitUntil(() -> "1".equals(((TextView) main.findViewById(R.id.tv_msg_count)).getText().toString()));

        showConversations();
        TextView badge = main.findViewById(R.id.tv_point);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void myAcceptedRequestMakesAFriendAndAConversation() throws Exception {
        signInAndStart("Ann");
        ChatUsers bob = ChatUsers.register("Bob");
        AppFlow.post("/friend/add", AccountManager.getToken(), "user_id", bob.id, "content", "I am Ann");

        AppFlow.post("/friend/accept", bob.token, "user_id", AccountManager.getUserId());
        AppFlow.waitUntil(() -> ContactDBHelper.getInstance().findById(bob.id) != null);
        MConversationDB conversation = ConvDBHelper.getInstance().findByConvId(bob.id);
        assertEquals("Bob", conversation.getName());
        assertEquals(1, conversation.getUnread_count());

        RecyclerView list = showConversations();
        AppFlow.waitUntil(() -> list.getChildCount() == 1);
        assertEquals(main.getString(R.string.i_accepted_your_request), text(list.getChildAt(0), R.id.last_msg_tv));
    }

    @Test
    public void feedPushesCountAndNotifyOnlyInTheBackground() throws Exception {
        String name = "Fay" + AppFlow.newPhone().substring(3);
        signInAndStart(name);
        ChatUsers bob = ChatUsers.register("Bob").befriendMe();
        FriendUtils.clearFeed();

        AppFlow.post("/feed/compose", bob.token, "content", "a friend's post");
        AppFlow.waitUntil(() -> FriendUtils.getFeed() != null);

        String mine = AppFlow.post("/feed/compose", AccountManager.getToken(), "content", "my post").get("id").getAsString();
        AppFlow.post("/feed/like", bob.token, "id", mine);
        AppFlow.waitUntil(() -> Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_LIKE")) == 1);
        AppFlow.waitUntil(() -> main.findViewById(R.id.v_feed_point).getVisibility() == View.VISIBLE);

        AppFlow.post("/feed/comment", bob.token, "obj_id", mine, "content", "seen in front");
        AppFlow.waitUntil(() -> Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_COMMENT")) == 1);
        assertNull(notificationOpening(InfoTipActivity.class, 1));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = main.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        AppFlow.post("/feed/comment", bob.token, "obj_id", mine, "content", "seen behind");
        AppFlow.waitUntil(() -> notificationOpening(InfoTipActivity.class, 1) != null);
        Notification comment = notificationOpening(InfoTipActivity.class, 1);
        assertEquals("Bob", comment.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(comment.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("seen behind"));
        opens(comment);

        AppFlow.post("/feed/compose", bob.token, "content", "hello @" + name);
        AppFlow.waitUntil(() -> notificationOpening(InfoTipActivity.class, 4) != null);
        assertEquals(1, Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_ALT_ME")));
    }

    @Test
    public void aPhoneContactWhoJoinsIsNotifiedAsANewFriend() throws Exception {
        String phone = AppFlow.newPhone();
        PhoneBook.install("Hal at work", phone);
        signInAndStart("Ann");
        showConversations();
        AppFlow.waitUntil(() -> ChatRoutes.phoneContacts.get(AccountManager.getUserId()) != null);

        ChatUsers hal = ChatUsers.register("Hal", phone);
        ChatRoutes.phoneJoined(hal.id, phone);
        AppFlow.waitUntil(() -> notifications().getNotification(Integer.parseInt(hal.id)) != null);
        assertEquals(NewFriendActivity.class.getName(),
                opens(notifications().getNotification(Integer.parseInt(hal.id))).getComponent().getClassName());
        assertEquals("Hal at work", NewFriendDBHelper.getInstance().findById(hal.id).getPhone_contact_name());
        assertEquals(1, NewFriendDBHelper.getUnreadCount());
    }

    @Test
    public void specialConversationsGetTheirRows() throws Exception {
        signInAndStart("Ann");
        RecyclerView list = showConversations();
        long now = System.currentTimeMillis() * 1000;

        ChatRoutes.push(AccountManager.getUserId(), 19, Collections.singletonMap("push_at", String.valueOf(now)));
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("type", 3);
        route.put("sub_type", 0);
        route.put("use_h5", 1);
        route.put("h5_url", "http://127.0.0.1/news");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", "News");
        data.put("route", route);
        Map<String, Object> special = new LinkedHashMap<>();
        special.put("push_at", String.valueOf(now + 1));
        special.put("push_data", data);
        ChatRoutes.push(AccountManager.getUserId(), 20, special);
        ChatRoutes.push(AccountManager.getUserId(), 20, special);

        AppFlow.waitUntil(() -> list.getChildCount() == 2);
        MConversationDB game = ConvDBHelper.getInstance().findByConvId("_1");
        assertEquals(main.getString(R.string.lucky_game), game.getName());
        assertEquals(-1, game.getUnread_count());
        MConversationDB news = ConvDBHelper.getInstance().findByConvId("_2");
        assertEquals("http://127.0.0.1/news", news.getH5_url());
        assertEquals(2, news.getUnread_count());
    }
}
