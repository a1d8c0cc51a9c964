/*
 * Robolectric checks for the conversation list in the main screen's messages tab. start builds a
 * fresh MainActivity, switches to the messages tab and waits for its RecyclerView; the tests then
 * change server state through ChatUsers and ChatRoutes and poll the list, ConvDBHelper and the
 * tv_msg_count badge until they agree. Taps are judged by the intents and dialog fragments found
 * on the main screen that start left in the field.
 */
package com.ixronix.lucky.app.chat.ui.conversation;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.core.account.AccountManager;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.ChatUsers;
import com.ixronix.lucky.app.chat.PhoneBook;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.chat.ui.contact.ContactListActivity;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.WebviewActivity;
import com.ixronix.lucky.ball.luckball.LuckyBall2Activity;
import com.ixronix.lucky.app.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;
import backend.ChatRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list in the main screen's messages tab. */
@RunWith(LuckyTestRunner.class)
public class ConversationListTest {
    /**
     * Set by every start call; tests read started intents and fragments from it, so it must hold
     * the screen built most recently.
     */
    private MainActivity main;

    private RecyclerView start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_msg).performClick();
        AppFlow.waitUntil(() -> main.findViewById(R.id.my_recycler_view) != null);
        return main.findViewById(R.id.my_recycler_view);
    }

    /**
     * Unlike the contacts helper, this casts without a null check, so every attached child must
     * have a name_tv or the search throws.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theServerFillsAnEmptyListAndATapOpensTheChatOnceTheAppIsShared() throws Exception {
        AppFlow.signIn("Ann");
        ChatUsers bob = ChatUsers.register("Bob").befriendMe();
        // The message is sent before any screen exists, so the list starts empty and must be
        // filled from the server.
        bob.sendMe("while you were away");

        RecyclerView list = start();
        AppFlow.waitUntil(() -> row(list, "Bob") != null);
        assertEquals("while you were away",
                ((TextView) row(list, "Bob").findViewById(R.id.last_msg_tv)).getText().toString());
        assertNotNull(ConvDBHelper.getInstance().findByConvId(bob.id));

        // With has_shared_app not set, a tap shows DefaultShareDialog and starts no chat. Setting
        // it to 1 lets the same tap open ChattingActivity with convid set to Bob's id.
        row(list, "Bob").performClick();
        AppFlow.waitUntil(() -> main.getFragmentManager().findFragmentByTag("DefaultShareDialog") != null);
        assertNull(shadowOf(main).getNextStartedActivity());

        AccountManager.getUser().setHas_shared_app(1);
        row(list, "Bob").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.id, chat.getStringExtra("convid"));

        main.findViewById(R.id.rl_right).performClick();
        assertEquals(ContactListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressDeletesThatConversationHereAndOnTheServer() throws Exception {
        AppFlow.signIn("Ann");
        // The list is shown before the friends and messages exist, so both rows must arrive while
        // it is on screen.
        RecyclerView list = start();
        ChatUsers bob = ChatUsers.register("Bob").befriendMe();
        ChatUsers cat = ChatUsers.register("Cat").befriendMe();
        bob.sendMe("from Bob");
        cat.sendMe("from Cat");
        AppFlow.waitUntil(() -> list.getChildCount() == 2);
        // The badge shows 2 for one unread message from each sender.
        AppFlow.waitUntil(() -> "2".equals(((TextView) main.findViewById(R.id.tv_msg_count)).getText().toString()));

        row(list, "Bob").performLongClick();
        AppFlow.waitUntil(() -> main.getFragmentManager().findFragmentByTag("DeleteDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("DeleteDialog");
        // Deleting Bob must remove his row and his ConvDBHelper entry, drop him from Ann's
        // contacts on the server, keep Cat, lower the badge to 1 and dismiss the dialog.
        dialog.getView().findViewById(R.id.delete_tv).performClick();
        AppFlow.waitUntil(() -> list.getChildCount() == 1 && row(list, "Cat") != null);
        assertNull(ConvDBHelper.getInstance().findByConvId(bob.id));
        AppFlow.waitUntil(() -> !ChatRoutes.contacts.get(AccountManager.getUserId()).containsKey(bob.id));
        assertTrue(ChatRoutes.contacts.get(AccountManager.getUserId()).containsKey(cat.id));
        AppFlow.waitUntil(() -> "1".equals(((TextView) main.findViewById(R.id.tv_msg_count)).getText().toString()));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void eachUserOfThePhoneUploadsTheirPhoneContacts() throws Exception {
        // Two accounts sign in on the same phone one after another; each must upload the phone
        // book under their own id, so an upload done once on this device does not stop the second
        // one.
        PhoneBook.install("Hal", AppFlow.newPhone());
        AppFlow.signIn("Ann");
        start();
        AppFlow.waitUntil(() -> ChatRoutes.phoneContacts.get(AccountManager.getUserId()) != null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.v_logout).performClick();
        // Logging out through the settings screen is finished only once AccountManager has no
        // user.
        AppFlow.waitUntil(() -> AccountManager.getUser() == null);

        AppFlow.signIn("Bea");
        start();
        AppFlow.waitUntil(() -> ChatRoutes.phoneContacts.get(AccountManager.getUserId()) != null);
    }

    /** A pushed route's row opens the game, or its page, and is read. */
    @Test
    public void aRoutedRowOpensTheGameOrItsPage() throws Exception {
        AppFlow.signIn("Ann");
        // Marked as shared first, so the row tap is not stopped by the share dialog.
        AccountManager.getUser().setHas_shared_app(1);
        RecyclerView list = start();
        String page = System.getProperty(Backend.SERVER_PROPERTY) + "/news";
        // Each route row gives sub_type, use_h5, h5_url and the screen expected: a game route with
        // no URL, then a page route with a URL.
        for (Object[] route : new Object[][]{{2, 0, null, LuckyBall2Activity.class}, {0, 1, page, WebviewActivity.class}}) {
            Map<String, Object> to = new LinkedHashMap<>();
            to.put("type", 3);
            to.put("sub_type", route[0]);
            to.put("use_h5", route[1]);
            to.put("h5_url", route[2]);
            // Both pushes land in the conversation found under "_2", and each must raise its
            // unread count to 1. That works only because the previous pass waited for it to drop
            // back to 0.
            ChatRoutes.push(AccountManager.getUserId(), 20, Map.of("push_at", "1", "push_data", Map.of("name", "News", "route", to)));
            AppFlow.waitUntil(() -> row(list, "News") != null && ConvDBHelper.getInstance().findByConvId("_2").getUnread_count() == 1);
            row(list, "News").performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) route[3]).getName(), opened.getComponent().getClassName());
            // For the game route h5_url is null, so the started intent must carry no STRING_EXTRA;
            // for the page route it must carry the URL.
            assertEquals(route[2], opened.getStringExtra(WebviewActivity.STRING_EXTRA));
            AppFlow.waitUntil(() -> ConvDBHelper.getInstance().findByConvId("_2").getUnread_count() == 0);
        }
    }
}
