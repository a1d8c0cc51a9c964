/*
 * Robolectric UI tests for the followers list that is reached from a user page. Users and follows
 * are set up through server posts, the user page is opened and its fans count tapped, and the
 * started FansListActivity is then checked through its RecyclerView adapter. The static helpers
 * count, list and row read adapter items and bound view holders, so both tests wait for pages and
 * tap rows in the same way.
 */
package com.ixronix.lucky.app.ui.fanslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.view.BaseViewHolders;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.app.ui.user.UserFlow;
import com.ixronix.lucky.bean.account.MUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import backend.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class FansListTest {
    /**
     * Opens user pages and starts the activity that a tap launched; both tests use the same
     * instance.
     */
    private final UserFlow flow = new UserFlow();

    /**
     * Counts 0 while the adapter has no item list yet, so waitUntil can poll before the first page
     * arrives.
     */
    static int count(Activity a) {
        BaseViewHolders adapter = (BaseViewHolders) list(a).getAdapter();
        return adapter.getItems() == null ? 0 : adapter.getItems().size();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /** The row of the list item at this index (the list's header takes position 0). */
    static View row(Activity a, int index) {
        // Idling runs pending layout first, so the holder is bound; otherwise the lookup can
        // return null and itemView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list(a).findViewHolderForAdapterPosition(index + 1).itemView;
    }

    @Test
    public void followersFromTheFansCountFifteenAPageRowOpensTheUser() throws Exception {
        AppFlow.signIn("Ann");
        String[] bob = UserFlow.newUser("Bob");
        // Sixteen fans is one more than the first page of 15, so the second page brings exactly
        // one row.
        for (int i = 1; i <= 16; i++) {
            String[] fan = UserFlow.newUser("Fan" + i);
            AppFlow.post("/user/follow", fan[1], "user_id", bob[0], "is_follow", "1");
        }
        UserActivity page = flow.openUser(bob[0]);
        // The page must show all 16 fans before the count is tapped, so the list opens against a
        // user whose follows are all loaded.
        AppFlow.waitUntil(() -> "16".equals(((TextView) page.findViewById(R.id.tv_user_info_fans_num)).getText().toString()));
        UserFlow.tap(page.findViewById(R.id.ll_fans_count));
        FansListActivity fans = flow.startNext(FansListActivity.class, page);
        AppFlow.waitUntil(() -> count(fans) == 15);
        // Fan16 followed last, and the list puts the newest follower first.
        assertEquals("Fan16", ((MUser) ((BaseViewHolders) list(fans).getAdapter()).getItems().get(0)).getName());

        // Scrolling far past the end reaches the bottom and loads the next page: 15 becomes 16.
        list(fans).scrollBy(0, 100000);
        AppFlow.waitUntil(() -> count(fans) == 16);

        // Scrolling back to the top makes the first row's holder attached again, so row can find
        // it.
        list(fans).scrollToPosition(0);
        UserFlow.tap(row(fans, 0).findViewById(R.id.rl));
        Intent user = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        // The user page is started with the tapped row's user id in EXTRA_STRING.
        assertEquals(((MUser) ((BaseViewHolders) list(fans).getAdapter()).getItems().get(0)).getId(),
                user.getStringExtra("EXTRA_STRING"));
    }

    @Test
    public void stateIconFollowsAndUnfollowsKeepingTheFriendTable() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        String[] cat = UserFlow.newUser("Cat");
        // Cat follows Ann, so Ann's fans list holds Cat, with Cat's follow-state icon.
        AppFlow.post("/user/follow", cat[1], "user_id", ann.getId(), "is_follow", "1");
        UserActivity mine = flow.openUser(ann.getId());
        AppFlow.waitUntil(() -> "1".equals(((TextView) mine.findViewById(R.id.tv_user_info_fans_num)).getText().toString()));
        UserFlow.tap(mine.findViewById(R.id.ll_fans_count));
        FansListActivity fans = flow.startNext(FansListActivity.class, mine);
        AppFlow.waitUntil(() -> count(fans) == 1);

        // The first tap follows Cat back: the server records the follow, a local contact row
        // appears, and Ann's open page shows 1 followed.
        UserFlow.tap(row(fans, 0).findViewById(R.id.attention_state_iv));
        AppFlow.waitUntil(() -> UserRoutes.follows(ann.getId(), cat[0])
                && ContactDBHelper.getInstance().findById(cat[0]) != null);
        AppFlow.waitUntil(() -> "1".equals(((TextView) mine.findViewById(R.id.tv_user_info_follow_num)).getText().toString()));

        // The second tap undoes it: the follow and the contact row are gone, and the count drops
        // from 1 to 0.
        UserFlow.tap(row(fans, 0).findViewById(R.id.attention_state_iv));
        AppFlow.waitUntil(() -> !UserRoutes.follows(ann.getId(), cat[0])
                && ContactDBHelper.getInstance().findById(cat[0]) == null);
        AppFlow.waitUntil(() -> "0".equals(((TextView) mine.findViewById(R.id.tv_user_info_follow_num)).getText().toString()));
        // A dialog was shown during the toggles, and none is still open at the end.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
