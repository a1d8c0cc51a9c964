/*
 * Robolectric checks for the contact list, new-friend list and phone-contact list, driven by taps
 * on real views and judged by both the rows shown and the state kept in the backend's ChatRoutes
 * and UserRoutes and the local DB helpers. Each test signs a user in, prepares other users through
 * ChatUsers or raw posts, opens the contact list with openContacts and moves to further screens
 * with follow, which builds whatever activity the last tap started. Row contents and backend maps
 * are polled with AppFlow.waitUntil, and plain asserts come only after a wait has settled the
 * state they read.
 */
package com.ixronix.lucky.app.chat.ui.contact;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.core.account.AccountManager;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.ChatUsers;
import com.ixronix.lucky.app.chat.PhoneBook;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.ChatRoutes;
import backend.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, new friends and phone contacts, reached from the conversation list's contacts button. */
@RunWith(LuckyTestRunner.class)
public class ContactsTest {
    /**
     * Built by the first openContacts call and reused after that, so a second call taps the same
     * contacts button on the same main screen. JUnit makes a new test instance for every test
     * method, so it never carries over between tests.
     */
    private MainActivity main;

    /** Main screen, messages tab, contacts button: the contact list. */
    private ActivityController<ContactListActivity> openContacts() throws Exception {
        // Only the first call builds the main screen and switches to the messages tab. The wait
        // polls until rl_right can be found, because the tab click alone does not guarantee the
        // button is there yet.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tab_msg).performClick();
            AppFlow.waitUntil(() -> main.findViewById(R.id.rl_right) != null);
        }
        // Every call taps the button and builds a new ContactListActivity from the intent that tap
        // started. That lets a test destroy one contact list and open a second one from the same
        // main screen.
        main.findViewById(R.id.rl_right).performClick();
        return Robolectric.buildActivity(ContactListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The screen the last tap started, started. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        // getNextStartedActivity hands over the pending intent and removes it. If the tap started
        // nothing, next is null and the following line throws; a wrong destination instead fails
        // on the class-name check before any screen is built.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /**
     * Looks only at the RecyclerView's attached children, so a row that is not laid out yet
     * returns null; callers therefore poll it. Children without a name_tv are skipped, not treated
     * as errors, and the first exact text match wins.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.name_tv);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Uses the most recently shown Dialog, so it must run straight after the tap that opens the
     * request dialog. If a later dialog lacks et_content, the cast line throws.
     */
    private static void sendRequestDialog(String content) {
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.et_content)).setText(content);
        request.findViewById(R.id.bt_send).performClick();
    }

    /**
     * ChatRoutes.requests is keyed first by recipient id, then by sender id, and each entry is a
     * map of the request's fields. A missing recipient map or sender entry gives false rather than
     * an exception, so this can be polled before the request arrives.
     */
    private static boolean requested(ChatUsers to, String content) {
        synchronized (ChatRoutes.class) {
            return ChatRoutes.requests.get(to.id) != null && ChatRoutes.requests.get(to.id).get(AccountManager.getUserId()) != null
                    && content.equals(ChatRoutes.requests.get(to.id).get(AccountManager.getUserId()).get("content"));
        }
    }

    /**
     * The long press shows the delete dialog as a fragment tagged DeleteDialog. The wait covers
     * the case where it is not yet in the fragment manager; delete_tv is then tapped inside its
     * view.
     */
    private static void confirmDelete(Activity screen) throws Exception {
        AppFlow.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("DeleteDialog") != null);
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("DeleteDialog")).getView()
                .findViewById(R.id.delete_tv).performClick();
    }

    @Test
    public void friendsAreListedKeptForADayOpenedAndDeleted() throws Exception {
        AppFlow.signIn("Ann");
        ChatUsers bob = ChatUsers.register("Bob").befriendMe();
        ChatUsers cat = ChatUsers.register("Cat").befriendMe();

        // Bob and Cat were made friends before the first open, so this list must show them both.
        ActivityController<ContactListActivity> first = openContacts();
        AppFlow.waitUntil(() -> row(list(first.get()), "Bob") != null && row(list(first.get()), "Cat") != null);
        first.pause().stop().destroy();

        // Dan becomes a friend only after the first list was loaded and destroyed.
        ChatUsers.register("Dan").befriendMe();
        ContactListActivity contacts = openContacts().get();
        ContactListActivity.ContactAdapter adapter = (ContactListActivity.ContactAdapter) list(contacts).getAdapter();
        // Checked straight after setup, with no wait: the second list must hold exactly the two
        // friends stored by the first open, without Dan.
        assertEquals(2, adapter.getItems().size());
        AppFlow.waitUntil(() -> row(list(contacts), "Bob") != null);

        row(list(contacts), "Bob").performClick();
        Intent user = shadowOf(contacts).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());

        // Deleting Cat is checked in four places: Ann no longer follows Cat, Cat no longer follows
        // Ann, Cat's ContactDBHelper row is gone and the list row is gone. Bob's stored contact
        // must survive, so the delete touches only the chosen row.
        row(list(contacts), "Cat").performLongClick();
        confirmDelete(contacts);
        AppFlow.waitUntil(() -> !UserRoutes.follows(AccountManager.getUserId(), cat.id));
        assertFalse(UserRoutes.follows(cat.id, AccountManager.getUserId()));
        AppFlow.waitUntil(() -> ContactDBHelper.getInstance().findById(cat.id) == null);
        AppFlow.waitUntil(() -> row(list(contacts), "Cat") == null);
        assertNotNull(ContactDBHelper.getInstance().findById(bob.id));
    }

    @Test
    public void aLongPressOnAContactOffersDeleteWithoutOpeningTheUser() throws Exception {
        AppFlow.signIn("Ann");
        ChatUsers.register("Bob").befriendMe();
        ContactListActivity contacts = openContacts().get();
        AppFlow.waitUntil(() -> row(list(contacts), "Bob") != null);

        // A real down and up sequence is used instead of performLongClick, so the click handling
        // on ACTION_UP runs too.
        View bob = row(list(contacts), "Bob");
        long down = SystemClock.uptimeMillis();
        bob.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the main looper's clock past the long-press timeout, 100 ms beyond it, so the
        // pending long-press callback fires before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        bob.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(contacts.getFragmentManager().findFragmentByTag("DeleteDialog"));
        // No started activity shows that the up event did not also count as a tap that opens the
        // user.
        assertNull(shadowOf(contacts).getNextStartedActivity());
    }

    @Test
    public void aFriendRequestAcceptedHereMakesFriendsOnBothSides() throws Exception {
        AppFlow.signIn("Ann");
        // Bob is registered but not a friend; he sends the request himself below, using his own
        // token.
        ChatUsers bob = ChatUsers.register("Bob");
        ContactListActivity contacts = openContacts().get();
        AppFlow.post("/friend/add", bob.token, "user_id", AccountManager.getUserId(), "content", "I am Bob");
        AppFlow.waitUntil(() -> NewFriendDBHelper.getUnreadCount() == 1);
        // Child 0 is the list's header, and its unread_num_tv badge must show the one pending
        // request.
        AppFlow.waitUntil(() -> "1".equals(((TextView) list(contacts).getChildAt(0).findViewById(R.id.unread_num_tv)).getText().toString()));

        list(contacts).getChildAt(0).findViewById(R.id.new_friend_rl).performClick();
        ActivityController<NewFriendActivity> newFriendScreen = follow(contacts, NewFriendActivity.class);
        NewFriendActivity newFriends = newFriendScreen.get();
        AppFlow.waitUntil(() -> row(list(newFriends), "Bob") != null);
        TextView accept = row(list(newFriends), "Bob").findViewById(R.id.state_tv);
        assertEquals(newFriends.getString(R.string.accept), accept.getText().toString());
        // Accepting must make the follow hold in both directions, store Bob as a contact and open
        // a conversation whose id is Bob's id.
        accept.performClick();

        AppFlow.waitUntil(() -> UserRoutes.follows(bob.id, AccountManager.getUserId())
                && UserRoutes.follows(AccountManager.getUserId(), bob.id));
        AppFlow.waitUntil(() -> ContactDBHelper.getInstance().findById(bob.id) != null);
        assertEquals(newFriends.getString(R.string.added), accept.getText().toString());
        // After accepting, the label reads added and has no click listener, so a second tap cannot
        // accept again.
        assertFalse(accept.hasOnClickListeners());
        assertNotNull(ConvDBHelper.getInstance().findByConvId(bob.id));
        AppFlow.waitUntil(() -> row(list(contacts), "Bob") != null);

        // The unread count is back to 0 once the new-friend screen is destroyed, and the contact
        // list's badge then turns GONE.
        newFriendScreen.pause().stop().destroy();
        assertEquals(0, NewFriendDBHelper.getUnreadCount());
        AppFlow.waitUntil(() -> list(contacts).getChildAt(0).findViewById(R.id.unread_num_tv).getVisibility() == View.GONE);
    }

    @Test
    public void phoneContactsShowAddedAddAndInvite() throws Exception {
        // Three phone-book entries give the three states: Hal has an account and is a friend, Ivy
        // has an account but is not a friend, Joe has no account.
        String halPhone = AppFlow.newPhone();
        String ivyPhone = AppFlow.newPhone();
        String joePhone = AppFlow.newPhone();
        PhoneBook.install("Hal H", halPhone, "Ivy I", ivyPhone, "Joe J", joePhone);
        AppFlow.signIn("Ann");
        ChatUsers.register("Hal", halPhone).befriendMe();
        ChatUsers ivy = ChatUsers.register("Ivy", ivyPhone);

        ContactListActivity contacts = openContacts().get();
        // The phone book must first be uploaded under Ann's id before the phone-contact screen can
        // mark who has joined.
        AppFlow.waitUntil(() -> ChatRoutes.phoneContacts.get(AccountManager.getUserId()) != null);
        AppFlow.waitUntil(() -> list(contacts).getChildCount() > 0);
        list(contacts).getChildAt(0).findViewById(R.id.phone_contact_rl).performClick();
        PhoneContactListActivity phone = follow(contacts, PhoneContactListActivity.class).get();
        AppFlow.waitUntil(() -> row(list(phone), "Joe J") != null);
        assertEquals(phone.getString(R.string.added), ((TextView) row(list(phone), "Hal H").findViewById(R.id.state_tv)).getText());
        // The added label has no click listener, so an existing friend cannot be requested again.
        assertFalse(row(list(phone), "Hal H").findViewById(R.id.state_tv).hasOnClickListeners());
        assertEquals(phone.getString(R.string.add), ((TextView) row(list(phone), "Ivy I").findViewById(R.id.state_tv)).getText());
        assertEquals(phone.getString(R.string.invite), ((TextView) row(list(phone), "Joe J").findViewById(R.id.state_tv)).getText());

        // Add opens the request dialog; the request must reach ChatRoutes from Ann to Ivy with the
        // typed text.
        row(list(phone), "Ivy I").findViewById(R.id.state_tv).performClick();
        sendRequestDialog("Ann here");
        AppFlow.waitUntil(() -> requested(ivy, "Ann here"));

        // Invite shows InviteDialog, and its SMS choice must start ACTION_SENDTO addressed to
        // Joe's number as smsto: plus the number.
        row(list(phone), "Joe J").findViewById(R.id.state_tv).performClick();
        AppFlow.waitUntil(() -> phone.getFragmentManager().findFragmentByTag("InviteDialog") != null);
        ((DialogFragment) phone.getFragmentManager().findFragmentByTag("InviteDialog")).getView()
                .findViewById(R.id.sms_ll).performClick();
        Intent sms = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + joePhone, sms.getDataString());
    }

    /** A phone book of 250: the list shows 100, and each scroll to its end adds the next page. */
    @Test
    public void phoneContactsPageOnScrollingToTheEnd() throws Exception {
        // Names and phones alternate, so 250 entries fill 500 slots; %03d gives names P000 to
        // P249, which sort in the same order.
        String[] book = new String[500];
        for (int i = 0; i < 250; i++) {
            book[2 * i] = String.format("P%03d", i);
            book[2 * i + 1] = AppFlow.newPhone();
        }
        PhoneBook.install(book);
        AppFlow.signIn("Ann");
        ContactListActivity contacts = openContacts().get();
        AppFlow.waitUntil(() -> ChatRoutes.phoneContacts.get(AccountManager.getUserId()) != null);
        AppFlow.waitUntil(() -> list(contacts).getChildCount() > 0);
        list(contacts).getChildAt(0).findViewById(R.id.phone_contact_rl).performClick();
        RecyclerView list = list(follow(contacts, PhoneContactListActivity.class).get());
        PhoneContactListActivity.PhoneContactAdapter adapter = (PhoneContactListActivity.PhoneContactAdapter) list.getAdapter();
        AppFlow.waitUntil(() -> adapter.getItems() != null && adapter.getItems().size() == 100);
        // Each scroll reaches the end and adds one page: 100 to 200, then 200 to 250, because the
        // last page holds only the remaining 50. The lambda captures shown, which is effectively
        // final in each iteration.
        for (int shown : new int[]{200, 250}) {
            list.scrollBy(0, 100000);
            AppFlow.waitUntil(() -> adapter.getItems().size() == shown);
        }
        // Index 249 holding P249 shows the pages were appended in phone-book order.
        assertEquals("P249", adapter.getItems().get(249).getName());
    }

    @Test
    public void aJoinedPhoneContactCanBeAddedOrItsRowDeleted() throws Exception {
        String kimPhone = AppFlow.newPhone();
        String leoPhone = AppFlow.newPhone();
        PhoneBook.install("Kim K", kimPhone, "Leo L", leoPhone);
        AppFlow.signIn("Ann");
        ContactListActivity contacts = openContacts().get();
        AppFlow.waitUntil(() -> ChatRoutes.phoneContacts.get(AccountManager.getUserId()) != null);
        // Kim and Leo register only after Ann's phone book was uploaded, so they join as numbers
        // Ann already has.
        ChatUsers kim = ChatUsers.register("Kim", kimPhone);
        ChatUsers leo = ChatUsers.register("Leo", leoPhone);
        // What the server does when an account is made with a number others have.
        ChatRoutes.phoneJoined(kim.id, kimPhone);
        ChatRoutes.phoneJoined(leo.id, leoPhone);
        // Each joined number adds one unread new-friend entry, so the count reaches 2.
        AppFlow.waitUntil(() -> NewFriendDBHelper.getUnreadCount() == 2);

        AppFlow.waitUntil(() -> list(contacts).getChildCount() > 0);
        list(contacts).getChildAt(0).findViewById(R.id.new_friend_rl).performClick();
        ActivityController<NewFriendActivity> newFriendScreen = follow(contacts, NewFriendActivity.class);
        NewFriendActivity newFriends = newFriendScreen.get();
        AppFlow.waitUntil(() -> row(list(newFriends), "Kim") != null && row(list(newFriends), "Leo") != null);

        row(list(newFriends), "Kim").findViewById(R.id.state_tv).performClick();
        sendRequestDialog("from your phone book");
        AppFlow.waitUntil(() -> requested(kim, "from your phone book"));

        // Leo's row is removed by long press and confirm, not accepted.
        row(list(newFriends), "Leo").performLongClick();
        confirmDelete(newFriends);
        AppFlow.waitUntil(() -> row(list(newFriends), "Leo") == null);
        // Here the joined entries live under Ann's id in ChatRoutes.requests, keyed by the
        // joiner's id. Deleting Leo must drop only his key, while Kim's stays even though Ann has
        // since sent Kim a request.
        AppFlow.waitUntil(() -> !ChatRoutes.requests.get(AccountManager.getUserId()).containsKey(leo.id));
        AppFlow.waitUntil(() -> NewFriendDBHelper.getInstance().findById(leo.id) == null);
        assertTrue(ChatRoutes.requests.get(AccountManager.getUserId()).containsKey(kim.id));
        assertNull(NewFriendDBHelper.getInstance().findById(leo.id));
    }
}
