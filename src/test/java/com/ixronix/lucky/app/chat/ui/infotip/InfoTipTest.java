/*
 * Drives InfoTipActivity against the backend. The test signs users in and creates posts, likes and
 * comments as another user's client through AppFlow.post. It then opens the tips screen, either
 * from the notification row on the main screen or directly with a list type. It waits with
 * AppFlow.waitUntil for rows to appear, then checks their text, the reply button's visibility, and
 * the intents that taps start. tipRows and text select tip rows and read their labels.
 */
package com.ixronix.lucky.app.chat.ui.infotip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.core.account.AccountManager;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.WelcomeActivity;
import com.ixronix.lucky.app.ui.feed.FeedCommentActivity;
import com.ixronix.lucky.app.ui.feed.FeedDetailsActivity;
import com.ixronix.lucky.app.ui.feed.FeedTest;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Comment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tips (comments, mentions, likes on one's posts), opened from the feed's
 * notification row, fetched through Retrofit.
 */
@RunWith(LuckyTestRunner.class)
public class InfoTipTest {

    /**
     * Bob acts only through AppFlow.post with his own token, while the screen shows the tips for
     * Ann's post. The rows appear with the comment first and the like second.
     */
    @Test
    public void theTipsListCommentsAndLikesAndReplyOrOpenThePost() throws Exception {
        MUser bob = FeedTest.signIn("Bob");
        MUser ann = FeedTest.signIn("Ann");
        String id = FeedTest.compose(ann, "content", "tip me");
        MainActivity main = FeedTest.startMain(0);
        // The like and the comment reach the backend after the main screen is up. The count is
        // therefore waited for rather than read at once.
        AppFlow.post("/feed/like", bob.getTk(), "id", id);
        AppFlow.post("/feed/comment", bob.getTk(), "obj_id", id, "content", "nice");
        View row = FeedTest.tab(main, 1).getView().findViewById(R.id.l_notification);
        AppFlow.waitUntil(() -> "2 new notifications".equals(((TextView) row.findViewById(R.id.tv_count)).getText().toString()));
        row.performClick();
        // getNextStartedActivity takes the intent off the queue. The test then starts that intent
        // itself, because nothing is launched by the click alone.
        Intent intent = shadowOf(main).getNextStartedActivity();
        InfoTipActivity tips = FeedTest.start(InfoTipActivity.class, intent);

        RecyclerView list = tips.findViewById(R.id.recyclerView);
        // Exactly two rows are expected. Children without iv_reply are not counted.
        AppFlow.waitUntil(() -> tipRows(list).size() == 2);
        View comment = tipRows(list).get(0);
        View like = tipRows(list).get(1);
        assertEquals("Bob", text(comment, R.id.tv_user_name));
        assertEquals("nice", text(comment, R.id.tv_feed_content_relay));
        assertEquals("@Ann", text(comment, R.id.tv_repost_at));
        assertEquals("Bob", text(like, R.id.tv_user_name));
        assertEquals("liked your post", text(like, R.id.tv_feed_content_relay));
        assertEquals(View.VISIBLE, comment.findViewById(R.id.iv_reply).getVisibility());
        // A like row keeps its reply button's space but hides it (INVISIBLE, not GONE), since only
        // comments can be answered.
        assertEquals(View.INVISIBLE, like.findViewById(R.id.iv_reply).getVisibility());

        comment.findViewById(R.id.iv_reply).performClick();
        Intent reply = shadowOf(tips).getNextStartedActivity();
        assertEquals(FeedCommentActivity.class.getName(), reply.getComponent().getClassName());
        // The reply screen receives the whole Comment under "extra_data_comment", not just its id.
        assertEquals("nice", ((Comment) reply.getSerializableExtra("extra_data_comment")).getContent());
        like.performClick();
        Intent details = shadowOf(tips).getNextStartedActivity();
        assertEquals(FeedDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping a like row opens the liked post by its id under "feed_extra_id".
        assertEquals(id, details.getStringExtra("feed_extra_id"));
    }

    /** A quoted comment longer than six lines is folded, and its toggle unfolds it. */
    @Test
    public void aLongQuotedCommentUnfoldsOnItsToggle() throws Exception {
        MUser bob = FeedTest.signIn("Bob");
        MUser ann = FeedTest.signIn("Ann");
        String id = FeedTest.compose(ann, "content", "tip me");
        // Eight lines exceeds the six-line fold, so Bob's reply quotes a comment that must start
        // folded.
        String mine = AppFlow.post("/feed/comment", ann.getTk(), "obj_id", id, "content", "1\n2\n3\n4\n5\n6\n7\n8")
                .get("id").getAsString();
        AppFlow.post("/feed/comment", bob.getTk(), "obj_id", id, "content", "yes", "reply_id", mine);
        // Opens the tips screen directly with TYPE_COMMENT, skipping the main screen and its
        // notification row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoTipActivity.class)
                .putExtra(InfoTipActivity.EXTRA_TYPE_LIST, InfoTipActivity.TYPE_COMMENT);
        RecyclerView list = FeedTest.start(InfoTipActivity.class, intent).findViewById(R.id.recyclerView);
        // The wait covers the toggle's visibility as well as the row, so the click below finds the
        // toggle showing.
        AppFlow.waitUntil(() -> tipRows(list).size() == 1
                && tipRows(list).get(0).findViewById(R.id.tv_show_more).getVisibility() == View.VISIBLE);
        TextView toggle = tipRows(list).get(0).findViewById(R.id.tv_show_more);
        toggle.performClick();
        // After one click, the toggle's label changes to the shrink string, marking the text as
        // unfolded.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shrink), toggle.getText().toString());
    }

    /** Without a token the call still goes out, with no X-tk, and the server's refusal logs out. */
    @Test
    public void withoutATokenTheCallStillReachesTheServer() throws Exception {
        FeedTest.signIn("Ann");
        // The user stays logged in but has no token, so the request carries no X-tk header.
        AccountManager.clearToken();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoTipActivity.class)
                .putExtra(InfoTipActivity.EXTRA_TYPE_LIST, InfoTipActivity.TYPE_COMMENT);
        Activity tips = FeedTest.start(InfoTipActivity.class, intent);
        AppFlow.waitUntil(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other screens may be started before the welcome screen. The loop skips them until it
        // reaches WelcomeActivity or runs out of intents.
        while (next != null && !WelcomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * RecyclerView children are only the rows currently laid out. A child counts as a tip row only
     * if it holds iv_reply.
     */
    private static List<View> tipRows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_reply) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
