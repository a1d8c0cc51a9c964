package com.avoscloud.leanchatlib.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.ChatUsers;
import com.ixronix.lucky.app.chat.PhoneBook;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class ChatManagerTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aMessageFromAFriendIsNotifiedAndListed() throws Exception {
        AppFlow.signIn("Ann");
        PhoneBook.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ChatManager.getInstance().isConnected());
        ChatUsers bob = ChatUsers.register("Bob").withServedAvatar().befriendMe();

        bob.sendMe("hello Ann");
        AppFlow.waitUntil(() -> notifications().getNotification(Integer.parseInt(bob.id)) != null);
        Notification n = notifications().getNotification(Integer.parseInt(bob.id));
        assertEquals("Bob", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("hello Ann"));
        assertNotNull(n.getChannelId());
        assertNotNull(n.getLargeIcon());
        assertEquals(ChattingActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(bob.id, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("convid"));

        main.findViewById(R.id.tab_msg).performClick();
        AppFlow.waitUntil(() -> main.findViewById(R.id.my_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getChildCount() == 1);
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("hello Ann", ((TextView) list.getChildAt(0).findViewById(R.id.last_msg_tv)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.unread_num_tv)).getText().toString());
    }
}
