/*
 * Checks the main screen's tab host: which fragment each tab shows, the messages badge driven by
 * friend requests, and the guide dialog shown on the first main screen. launch() opens
 * MainActivity the way a login does, by building it from the intent recorded on a WelcomeActivity,
 * and shown() finds the visible tab among fragments tagged main_tab_0 to main_tab_3. Tabs are
 * hidden and shown rather than replaced, so the feed fragment found first is the same object when
 * its tab is picked again.
 */
package com.ixronix.lucky.app.ui;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.chat.ui.contact.NewFriendActivity;
import com.ixronix.lucky.app.chat.ui.conversation.ConversationListFragment;
import com.ixronix.lucky.app.ui.dialog.UserGuideDialog;
import com.ixronix.lucky.app.ui.feed.FeedTabFragment;
import com.ixronix.lucky.app.ui.mask.EncounterMaskDialog;
import com.ixronix.lucky.app.ui.thing.ThingTypesFragment;
import com.ixronix.lucky.app.ui.user.UserFragment;
import com.ixronix.lucky.utils.UpdateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.ixronix.lucky.AppFlow.click;
import static com.ixronix.lucky.AppFlow.newPhone;
import static com.ixronix.lucky.AppFlow.post;
import static com.ixronix.lucky.AppFlow.register;
import static com.ixronix.lucky.AppFlow.signIn;
import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class MainActivityTest {
    /** After login the main screen shows the feed tab; the tab bar switches between the four. */
    @Test
    public void opensWithFourTabsAndSwitchesBetweenThem() throws Exception {
        signIn("Ann");
        // the version check of the app's start (the find tab reads its settings)
        UpdateUtils.checkUpdate();
        // Polls until the version response has stored a topic list, so the find tab is never built
        // while those settings are still empty.
        waitUntil(() -> ApiSystem.getVersion().getTopic_list() != null);
        MainActivity main = launch();
        // MainActivity keeps a static reference to its current instance, which must be the
        // activity just built.
        assertSame(main, MainActivity.getInstance());
        Fragment feed = shown(main);
        assertTrue(feed instanceof FeedTabFragment);
        assertTrue(main.findViewById(R.id.tab_feed).isSelected());

        click(main, R.id.tab_find);
        assertTrue(shown(main) instanceof ThingTypesFragment);
        assertTrue(feed.isHidden());
        assertFalse(main.findViewById(R.id.tab_feed).isSelected());
        // Opening the find tab for the first time also puts up EncounterMaskDialog and sets the
        // has_showed_1 preference.
        assertTrue(main.getFragmentManager().findFragmentByTag(EncounterMaskDialog.class.getName()) != null);
        assertTrue(Handler_SharedPreferences.getBooleanByKey("has_showed_1"));
        click(main, R.id.tab_msg);
        assertTrue(shown(main) instanceof ConversationListFragment);
        click(main, R.id.tab_mine);
        assertTrue(shown(main) instanceof UserFragment);
        click(main, R.id.tab_feed);
        // assertSame rather than instanceof: returning to the feed tab shows the fragment created
        // first instead of a new one.
        assertSame(feed, shown(main));
    }

    /** A friend request counts on the messages tab; seeing the new friends clears it. */
    @Test
    public void aBadgeCountShowsAndClears() throws Exception {
        String ann = signIn("Ann").getId();
        MainActivity main = launch();
        TextView badge = main.findViewById(R.id.tv_msg_count);
        assertEquals(View.GONE, badge.getVisibility());

        // A second user is registered straight on the server and sends the friend request, so the
        // badge changes with no action on this screen.
        String bob = register(newPhone(), "secret1").get("tk").getAsString();
        post("/friend/add", bob, "user_id", ann, "content", "Hi");
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // One pending request gives the count "1".
        assertEquals("1", badge.getText().toString());

        // Creating and destroying NewFriendActivity is enough to clear the count; nothing inside
        // it is clicked.
        Robolectric.buildActivity(NewFriendActivity.class).setup().destroy();
        waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    /** The tab tour (UserGuideDialog, main) comes with the first main screen only. */
    @Test
    public void theGuideShowsOnce() throws Exception {
        signIn("Ann");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        UserGuideDialog guide = (UserGuideDialog) first.get().getFragmentManager().findFragmentByTag(UserGuideDialog.TAG);
        assertNotNull(guide);
        guide.getView().findViewById(R.id.close_iv).performClick();
        // A second main screen built after the guide was closed; finding no guide there shows the
        // first showing is remembered across activity instances.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(second.get().getFragmentManager().findFragmentByTag(UserGuideDialog.TAG));
    }

    /** Starts the main screen as a login does. */
    MainActivity launch() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // The flag is the one a login passes; building the activity from the recorded intent gives
        // it those flags and extras.
        MainActivity.launchWithFlags(welcome, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /** The tab fragment now shown. */
    static Fragment shown(MainActivity main) {
        // Only the four tags main_tab_0 to main_tab_3 are checked; null means none of them is
        // added and visible.
        for (int i = 0; i < 4; i++) {
            Fragment f = main.getFragmentManager().findFragmentByTag("main_tab_" + i);
            if (f != null && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
