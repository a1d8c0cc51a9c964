/*
 * Drives the chat screen end to end against the backend. The app signs in one user, a second user
 * made with ChatUsers sends or receives, and the test checks the list rows, the local conversation
 * and message stores, and the backend's ChatRoutes records. Each chat is opened the way the app
 * opens it, from a MainActivity built once per test and kept in a field. Rows are read by asking
 * the adapter for fresh views rather than from the ListView's children, so they count even before
 * any layout pass.
 */
package com.ixronix.lucky.app.chat.ui.chat;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.manager.ChatManager;
import com.core.account.AccountManager;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.ChatUsers;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.dbutils.MsgDBHelper;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.bean.message.MMessageDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.ChatRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat with one user. */
@RunWith(LuckyTestRunner.class)
public class ChattingTest {
    /**
     * Built on the first open and reused, so a second open in the same test starts from the same
     * main screen; JUnit makes a new instance for each test.
     */
    private MainActivity main;
    private ChattingActivity chat;

    /** Opens the chat from the main screen the way the app's start(Context, userId) does. */
    private ActivityController<ChattingActivity> open(String userId) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // start only queues an intent on main's shadow; building the activity with that intent
        // gives it whatever extras start put there.
        ChattingActivity.start(main, userId);
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        chat = controller.get();
        return controller;
    }

    private List<String> shownTexts() {
        ListView list = chat.findViewById(R.id.list_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing no recycled view makes the adapter build each row afresh from its current
            // data; a row without content_tv throws NullPointerException in shownTexts.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        }
        return texts;
    }

    private View shownRow(int position) {
        ListView list = chat.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.input_et)).setText(text);
        chat.findViewById(R.id.send_tv).performClick();
    }

    private static boolean readOnServer(String content) {
        // Holds the ChatRoutes class lock while looping, so the scan does not overlap a backend
        // change made under the same lock. Only the first message with this content counts, and
        // missing content reads as unread.
        synchronized (ChatRoutes.class) {
            for (ChatRoutes.Message m : ChatRoutes.messages) {
                if (m.content.equals(content)) {
                    return m.read;
                }
            }
        }
        return false;
    }

    @Test
    public void historyComesFromTheServerIsMarkedReadAndKeptAndASentMessageJoinsIt() throws Exception {
        AppFlow.signIn("Ann");
        ChatUsers bob = ChatUsers.register("Bob").befriendMe();
        bob.sendMe("first");
        bob.sendMe("second");

        ActivityController<ChattingActivity> controller = open(bob.id);
        // waitUntil also waits for the app's pending Volley answers, so once both rows show, the
        // history request has completed.
        AppFlow.waitUntil(() -> shownTexts().size() == 2);
        assertEquals("[first, second]", shownTexts().toString());
        // Opening the chat must mark the fetched history as read on the server; this polls until
        // both flags are set.
        AppFlow.waitUntil(() -> readOnServer("first") && readOnServer("second"));

        send("third");
        // The message must reach the server from the logged-in user to Bob, not merely appear in
        // the list.
        AppFlow.waitUntil(() -> ChatRoutes.messages.stream().anyMatch(m -> m.content.equals("third")
                && m.from.equals(AccountManager.getUserId()) && m.to.equals(bob.id)));
        // Row 2 is the sent message after the two history rows. The progress bar goes GONE once
        // sending ends, and the fail icon staying GONE tells success from failure.
        AppFlow.waitUntil(() -> shownRow(2).findViewById(R.id.sending_pb).getVisibility() == View.GONE);
        assertEquals(View.GONE, shownRow(2).findViewById(R.id.send_fail_iv).getVisibility());
        // The local conversation store is keyed by the other user's id and keeps the content of
        // the last message.
        assertEquals("third", ConvDBHelper.getInstance().findByConvId(bob.id).getLast_message_content());
        // The screen is fully torn down so that the reopened one must rebuild all three messages
        // itself.
        controller.pause().stop().destroy();

        open(bob.id);
        // Asserted without waiting: all three messages must show as soon as the new screen is set
        // up.
        assertEquals("[first, second, third]", shownTexts().toString());
    }

    @Test
    public void aMessageArrivingInTheOpenChatIsShownReadAndNotNotified() throws Exception {
        AppFlow.signIn("Ann");
        ChatUsers bob = ChatUsers.register("Bob").befriendMe();
        open(bob.id);
        // The IM client is connected while the chat is open, which the live arrival checked below
        // relies on.
        assertTrue(ChatManager.getInstance().isConnected());

        bob.sendMe("are you there");
        AppFlow.waitUntil(() -> shownTexts().contains("are you there"));
        AppFlow.waitUntil(() -> readOnServer("are you there"));
        assertEquals(0, ConvDBHelper.getUnreadCount(bob.id));
        NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by the sender's id parsed as an int; with the chat open, there
        // must be none for Bob.
        assertNull(shadowOf(nm).getNotification(Integer.parseInt(bob.id)));
    }

    @Test
    public void aMessageOfAnUnknownTypeIsShownAsAnIncomingRow() throws Exception {
        AppFlow.signIn("Ann");
        ChatUsers bob = ChatUsers.register("Bob").befriendMe();
        // Posted with type 0 rather than sendMe's type 2; the screen must still show the content
        // in a row.
        AppFlow.post("/message/send", bob.token, "user_id", AccountManager.getUserId(), "type", "0",
                "content", "from a newer app");

        open(bob.id);
        AppFlow.waitUntil(() -> shownTexts().contains("from a newer app"));
    }

    @Test
    public void toAStrangerTheMessageFailsOffersAFriendRequestAndIsResentOnceFriends() throws Exception {
        AppFlow.signIn("Ann");
        // Dan is registered but never befriended, so the message below must fail.
        ChatUsers dan = ChatUsers.register("Dan");
        open(dan.id);

        send("hello stranger");
        // Two rows: the failed message and a notice row after it.
        AppFlow.waitUntil(() -> shownTexts().size() == 2);
        assertEquals(View.VISIBLE, shownRow(0).findViewById(R.id.send_fail_iv).getVisibility());
        assertEquals(chat.getString(R.string.check_need_friend), shownTexts().get(1));
        MMessageDB failed = MsgDBHelper.findByConvId(dan.id).get(0);
        // The local store marks the failed message with send status 2; the resend must later bring
        // it to 1.
        assertEquals(2, failed.getMsg_send_status());

        // Tapping the notice row must open the friend-request dialog, which getLatestDialog then
        // picks up.
        shownRow(1).findViewById(R.id.content_tv).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.et_content)).setText("I am Ann");
        request.findViewById(R.id.bt_send).performClick();
        // ChatRoutes.requests is keyed by the receiver's id, then the sender's id; the inner map
        // holds the request's fields.
        AppFlow.waitUntil(() -> ChatRoutes.requests.get(dan.id) != null
                && ChatRoutes.requests.get(dan.id).containsKey(AccountManager.getUserId()));
        assertEquals("I am Ann", ChatRoutes.requests.get(dan.id).get(AccountManager.getUserId()).get("content"));

        // Dan accepts through the backend directly, so the app hears nothing; the resend is
        // started by tapping the fail icon on row 0.
        AppFlow.post("/friend/accept", dan.token, "user_id", AccountManager.getUserId());
        shownRow(0).findViewById(R.id.send_fail_iv).performClick();
        AppFlow.waitUntil(() -> ChatRoutes.messages.stream().anyMatch(m -> m.content.equals("hello stranger")));
        // The same local message must end with status 1, the status of a message sent after the
        // resend.
        AppFlow.waitUntil(() -> MsgDBHelper.findByConvId(dan.id).stream()
                .anyMatch(m -> m.getMsg_send_status() == 1 && m.getContent().equals("hello stranger")));
    }
}
