/*
 * Robolectric UI tests for a post's details screen. They seed users, posts, reposts and comments
 * through server posts, open the details from the feed list in the main activity and read the
 * fragment's adapter, tabs and dialogs. They also check the server-side stores in FeedRoutes after
 * a comment, reply, delete or repost. The helpers next, detailsOf, items, rowText, commentRow and
 * choose start each launched activity and find rows and dialog entries. Through them a test
 * follows one flow across the feed row, the details fragment and the writing screens. Ann is
 * always signed in last, so the app acts as her.
 */
package com.ixronix.lucky.app.ui.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.feed.holder.FeedCommentItemHolder;
import com.ixronix.lucky.app.ui.feed.holder.FeedHolder;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Comment;
import com.ixronix.lucky.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.FeedRoutes;

import static com.ixronix.lucky.app.ui.feed.FeedRowTest.likers;
import static com.ixronix.lucky.app.ui.feed.FeedRowTest.post;
import static com.ixronix.lucky.app.ui.feed.FeedTest.compose;
import static com.ixronix.lucky.app.ui.feed.FeedTest.feeds;
import static com.ixronix.lucky.app.ui.feed.FeedTest.list;
import static com.ixronix.lucky.app.ui.feed.FeedTest.pause;
import static com.ixronix.lucky.app.ui.feed.FeedTest.row;
import static com.ixronix.lucky.app.ui.feed.FeedTest.scrollToEnd;
import static com.ixronix.lucky.app.ui.feed.FeedTest.signIn;
import static com.ixronix.lucky.app.ui.feed.FeedTest.startMain;
import static com.ixronix.lucky.app.ui.feed.FeedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's details (relays, comments, likes), writing a comment or a reply, and reposting.
 */
@RunWith(LuckyTestRunner.class)
public class FeedDetailsTest {

    @Test
    public void detailsListTheRelaysCommentsAndLikesEachPagedAndToggleTheLike() throws Exception {
        MUser bob = signIn("Bob");
        MUser ann = signIn("Ann");
        String id = compose(ann, "content", "talk to me");
        // Twelve comments, c0 to c11: the first page shows 10, newest first, and the second page
        // shows the last 2.
        for (int i = 0; i < 12; i++) {
            AppFlow.post("/feed/comment", bob.getTk(), "obj_id", id, "content", "c" + i);
        }
        // Bob's repost gives the relay tab exactly one row.
        AppFlow.post("/feed/relay", bob.getTk(), "id", id, "content", "look");
        MainActivity main = startMain(0);
        FeedHolder row = row(tab(main, 1), id);
        row.itemView.findViewById(R.id.tv_square_comment).performClick();
        Activity details = next(main);
        FeedDetailsFragment fragment = detailsOf(details);

        AppFlow.waitUntil(() -> items(fragment).size() == 10);
        assertEquals("c11", ((Comment) items(fragment).get(0)).getContent());
        // The tab label counts all 12 comments, even though only 10 are loaded.
        assertEquals("Comment 12", tabText(fragment, 1));
        scrollToEnd(list(fragment));
        AppFlow.waitUntil(() -> items(fragment).size() == 12);
        assertEquals("c0", ((Comment) items(fragment).get(11)).getContent());

        TabLayout tabs = fragment.getView().findViewById(R.id.square_details_tab_fixed);
        // The relay tab shows its single row, Bob's repost.
        tabs.getTabAt(0).select();
        AppFlow.waitUntil(() -> items(fragment).size() == 1);
        // Nobody has liked the post yet, so the likes tab shows only its empty row.
        tabs.getTabAt(2).select();
        AppFlow.waitUntil(() -> rowText(fragment).equals(fragment.getString(R.string.nobody_like)));

        TextView like = bottomBar(fragment).findViewById(R.id.tv_square_like);
        like.performClick();
        // The count changes as soon as it is tapped, before the server answers.
        assertEquals("1", like.getText().toString());
        // The post is read again after a like (FEED_LIKE); its answer replaces the post held.
        AppFlow.waitUntil(() -> likers(id).contains(ann.getId()) && items(fragment).size() == 1
                && "Like 1".equals(tabText(fragment, 2)));
        pause();
        // The second tap unlikes, and the count drops back from 1 to 0 at once.
        like.performClick();
        assertEquals("0", like.getText().toString());
        AppFlow.waitUntil(() -> likers(id).isEmpty());
        // The list row follows (FEED_LIKE).
        AppFlow.waitUntil(() -> "0".equals(((TextView) row(tab(main, 1), id).itemView.findViewById(R.id.tv_square_like)).getText().toString()));
    }

    /** Opening the quoted post from a repost's details drops what was held for the repost. */
    @Test
    public void theQuotedPostOpensInTheSameScreenWithItsOwnComments() throws Exception {
        MUser bob = signIn("Bob");
        signIn("Ann");
        String origin = compose(bob, "content", "origin");
        // The repost's id is read from the server's answer, so comments can go to the original
        // post and to the repost separately.
        String relay = AppFlow.post("/feed/relay", bob.getTk(), "id", origin, "content", "relay").get("id").getAsString();
        AppFlow.post("/feed/comment", bob.getTk(), "obj_id", origin, "content", "on origin");
        AppFlow.post("/feed/comment", bob.getTk(), "obj_id", relay, "content", "on relay");
        MainActivity main = startMain(0);
        row(tab(main, 1), relay).itemView.performClick();
        Activity details = next(main);
        FeedDetailsFragment fragment = detailsOf(details);
        // The repost's own details show only the comment made on the repost, not the one on the
        // original.
        AppFlow.waitUntil(() -> items(fragment).size() == 1);
        assertEquals("on relay", ((Comment) items(fragment).get(0)).getContent());

        TabLayout tabs = fragment.getView().findViewById(R.id.square_details_tab_fixed);
        tabs.getTabAt(0).select();
        // Nobody has reposted the repost, so the relay tab shows its empty row.
        AppFlow.waitUntil(() -> rowText(fragment).equals(fragment.getString(R.string.nobody_relay)));

        // Tapping the quoted post starts no new activity; the same fragment switches to the
        // original post's id.
        fragment.getView().findViewById(R.id.ll_lucky_feed).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        // The original has one repost (the relay), so the relay tab it now shows holds one row.
        AppFlow.waitUntil(() -> origin.equals(fragment.getActivityId()) && items(fragment).size() == 1);
        tabs.getTabAt(1).select();
        // The comment tab now holds the original's comment, not the one written on the repost.
        AppFlow.waitUntil(() -> items(fragment).size() == 1 && items(fragment).get(0) instanceof Comment
                && "on origin".equals(((Comment) items(fragment).get(0)).getContent()));
    }

    /** A comment written while the comment tab holds nothing yet: the tab loads all comments when shown. */
    @Test
    public void aCommentWrittenBeforeTheCommentTabLoadedIsShownAboveTheOlderOnes() throws Exception {
        MUser bob = signIn("Bob");
        signIn("Ann");
        String origin = compose(bob, "content", "origin");
        String relay = AppFlow.post("/feed/relay", bob.getTk(), "id", origin, "content", "relay").get("id").getAsString();
        AppFlow.post("/feed/comment", bob.getTk(), "obj_id", origin, "content", "older");
        MainActivity main = startMain(0);
        row(tab(main, 1), relay).itemView.performClick();
        Activity details = next(main);
        FeedDetailsFragment fragment = detailsOf(details);
        TabLayout tabs = fragment.getView().findViewById(R.id.square_details_tab_fixed);
        // Switching to the original while the relay tab is selected leaves its comment tab
        // unloaded.
        tabs.getTabAt(0).select();
        AppFlow.waitUntil(() -> rowText(fragment).equals(fragment.getString(R.string.nobody_relay)));
        fragment.getView().findViewById(R.id.ll_lucky_feed).performClick();
        AppFlow.waitUntil(() -> origin.equals(fragment.getActivityId()) && items(fragment).size() == 1);

        pause();
        // The bottom bar's comment button opens the writing screen for the post now shown, the
        // original.
        bottomBar(fragment).findViewById(R.id.tv_square_comment).performClick();
        FeedCommentActivity write = (FeedCommentActivity) next(details);
        ((EditText) write.findViewById(R.id.et_content)).setText("newer");
        ((Toolbar) write.findViewById(R.id.toolbar)).rightText.performClick();
        AppFlow.waitUntil(write::isFinishing);
        tabs.getTabAt(1).select();
        // Until the tab loads, the list can still hold the relay row or the empty row, so this
        // waits for a Comment at the top.
        AppFlow.waitUntil(() -> !items(fragment).isEmpty() && items(fragment).get(0) instanceof Comment);
        // Exactly two: the comment written before the tab loaded appears once, above the older
        // one.
        assertEquals(2, items(fragment).size());
        assertEquals("newer", ((Comment) items(fragment).get(0)).getContent());
        assertEquals("older", ((Comment) items(fragment).get(1)).getContent());
    }

    @Test
    public void aRecreatedDetailsScreenHoldsOneDetailsFragment() throws Exception {
        MUser ann = signIn("Ann");
        String id = compose(ann, "content", "turn around");
        MainActivity main = startMain(0);
        row(tab(main, 1), id).itemView.performClick();
        // The details activity is built by hand from the launched intent, so the controller can
        // recreate it.
        ActivityController<FeedDetailsActivity> details = Robolectric.buildActivity(FeedDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Recreating restores the fragment from saved state; the count below fails if a second
        // fragment is added beside it.
        details.recreate();
        AppFlow.waitUntil(() -> detailsOf(details.get()).getView() != null);
        assertEquals(1, details.get().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedDetailsFragment).count());
    }

    @Test
    public void aCommentIsPostedRepliedToAndDeletedByItsAuthor() throws Exception {
        MUser bob = signIn("Bob");
        signIn("Ann");
        String id = compose(bob, "content", "what do you think");
        AppFlow.post("/feed/comment", bob.getTk(), "obj_id", id, "content", "first");
        MainActivity main = startMain(0);
        row(tab(main, 1), id).itemView.performClick();
        Activity details = next(main);
        FeedDetailsFragment fragment = detailsOf(details);
        AppFlow.waitUntil(() -> items(fragment).size() == 1);

        bottomBar(fragment).findViewById(R.id.tv_square_comment).performClick();
        FeedCommentActivity write = (FeedCommentActivity) next(details);
        Toolbar bar = write.findViewById(R.id.toolbar);
        // Sending is disabled while the text is empty and enabled once it holds text.
        assertFalse(bar.rightText.isEnabled());
        ((EditText) write.findViewById(R.id.et_content)).setText("mine");
        assertTrue(bar.rightText.isEnabled());
        bar.rightText.performClick();
        AppFlow.waitUntil(write::isFinishing);
        // After the writing screen finishes, the new comment is at the top of the list, and the
        // server holds 2 comments.
        assertEquals("mine", ((Comment) items(fragment).get(0)).getContent());
        assertEquals(2, comments(id).size());
        // The feed list row's comment count follows, from 1 to 2.
        assertEquals("2", ((TextView) row(tab(main, 1), id).itemView.findViewById(R.id.tv_square_comment)).getText().toString());

        pause();
        commentRow(fragment, "first").itemView.performClick();
        // Another user's comment offers three entries; the first opens the reply screen.
        choose(3, 0);
        FeedCommentActivity reply = (FeedCommentActivity) next(details);
        assertEquals(reply.getString(R.string.feed_comment_reply), ((Toolbar) reply.findViewById(R.id.toolbar)).titleText.getText().toString());
        ((EditText) reply.findViewById(R.id.et_content)).setText("agreed");
        ((Toolbar) reply.findViewById(R.id.toolbar)).rightText.performClick();
        AppFlow.waitUntil(reply::isFinishing);
        // The reply is the third stored comment, and _reply points to "first", which was stored
        // first.
        Map<String, Object> answer = comments(id).get(2);
        assertEquals("agreed", answer.get("content"));
        assertEquals(comments(id).get(0).get("id"), answer.get("_reply"));

        pause();
        commentRow(fragment, "mine").itemView.performClick();
        // Ann's own comment offers four entries; the third deletes, and a two-entry confirmation
        // follows whose first entry confirms.
        choose(4, 2);
        choose(2, 0);
        // Only "first" and the reply are left, on the server and in the list.
        AppFlow.waitUntil(() -> comments(id).size() == 2 && items(fragment).size() == 2);
    }

    @Test
    public void onlyOnesOwnCommentOrPostOffersDelete() throws Exception {
        MUser bob = signIn("Bob");
        MUser cal = signIn("Cal");
        signIn("Ann");
        String id = compose(bob, "content", "hi");
        AppFlow.post("/feed/comment", cal.getTk(), "obj_id", id, "content", "not yours");
        MainActivity main = startMain(0);
        row(tab(main, 1), id).itemView.performClick();
        FeedDetailsFragment fragment = detailsOf(next(main));
        AppFlow.waitUntil(() -> items(fragment).size() == 1);
        commentRow(fragment, "not yours").itemView.performClick();
        // Cal's comment, seen by Ann, offers three entries and no delete; the second starts the
        // repost screen.
        choose(3, 1);
        assertEquals(FeedRelayActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRepostQuotesTheRepostedTextWithItsAuthorAndKeepsTo500Characters() throws Exception {
        // The server reads a mention by name: this one is unique.
        String name = "Bob" + System.nanoTime() % 100000;
        MUser bob = signIn(name);
        MUser ann = signIn("Ann");
        String origin = compose(bob, "content", "the original");
        String relay = AppFlow.post("/feed/relay", bob.getTk(), "id", origin, "content", "so true").get("id").getAsString();
        MainActivity main = startMain(0);
        row(tab(main, 1), relay).itemView.findViewById(R.id.tv_square_repost).performClick();
        FeedRelayActivity write = (FeedRelayActivity) next(main);
        EditText text = write.findViewById(R.id.et_content);
        // Reposting a repost fills the text with //@, the repost author's name, a full-width colon
        // and the repost's text.
        assertEquals("//@" + name + "：so true", text.getText().toString());
        assertEquals("@" + name, ((TextView) write.findViewById(R.id.tv_repost_at)).getText().toString());
        // The quoted card shows the original post's content, not the repost's.
        assertEquals("the original", ((TextView) write.findViewById(R.id.tv_repost_content)).getText().toString());

        Toolbar bar = write.findViewById(R.id.toolbar);
        // For a current length L this adds 1 space, 499 − L x's and a "y": L + 1 + (499 − L) + 1 =
        // 501 characters.
        text.setText(text.getText() + " " + "x".repeat(500 - 1 - text.length()) + "y");
        bar.rightText.performClick();
        // 501 characters is refused with the over-limit toast, and the screen stays open.
        assertEquals(write.getString(R.string.content_over_limit), ShadowToast.getTextOfLatestToast());
        pause();
        // Cutting to 500 drops only the "y", and that length is accepted.
        text.setText(text.getText().subSequence(0, 500));
        bar.rightText.performClick();
        AppFlow.waitUntil(write::isFinishing);
        Map<String, Object> mine = null;
        // The loop keeps the last stored feed whose _user is Ann, which is the repost just sent.
        for (Map<String, Object> f : FeedRoutes.feeds) {
            mine = ann.getId().equals(f.get("_user")) ? f : mine;
        }
        // _origin names the first post in the chain, while _target names the repost that was
        // reposted.
        assertEquals(origin, mine.get("_origin"));
        assertEquals(relay, mine.get("_target"));
        // The @name in the text is stored as a mention of Bob's id.
        assertEquals(bob.getId(), ((Map<?, ?>) ((List<?>) mine.get("at_info")).get(0)).get("id"));
        String mineId = (String) mine.get("id");
        // Ann's repost becomes the first row of the feed list.
        AppFlow.waitUntil(() -> mineId.equals(feeds(tab(main, 1)).get(0).getId()));
    }

    /**
     * Starts the activity named by the last intent that `from` started. A missing class becomes an
     * AssertionError, so callers need no checked exception.
     */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return FeedTest.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment's own repost / comment / like bar (the header's is hidden). */
    private static View bottomBar(FeedDetailsFragment fragment) {
        // The bar is taken as the root's last child, so it must stay the last view in the
        // fragment's layout.
        ViewGroup root = (ViewGroup) fragment.getView();
        return root.getChildAt(root.getChildCount() - 1);
    }

    static FeedDetailsFragment detailsOf(Activity details) {
        // Found by tag; this is null while the fragment is not yet added.
        return (FeedDetailsFragment) details.getFragmentManager().findFragmentByTag("FeedDetailsFragment");
    }

    @SuppressWarnings("unchecked")
    static List<Object> items(FeedDetailsFragment fragment) {
        List<Object> items = ((FeedDetailsAdapter) list(fragment).getAdapter()).getItems();
        // A missing item list counts as empty, so size checks can poll before the first load.
        return items == null ? new ArrayList<>() : items;
    }

    private static String tabText(FeedDetailsFragment fragment, int index) {
        TabLayout tabs = fragment.getView().findViewById(R.id.square_details_tab_fixed);
        return String.valueOf(tabs.getTabAt(index).getText());
    }

    /** The text of the first row under the header (the empty row when there is nothing). */
    private static String rowText(FeedDetailsFragment fragment) {
        // Position 1 is the first row under the header. A missing holder, or a row without
        // tv_empty, gives "" so a waitUntil keeps polling.
        RecyclerView.ViewHolder holder = list(fragment).findViewHolderForAdapterPosition(1);
        TextView empty = holder == null ? null : holder.itemView.findViewById(R.id.tv_empty);
        return empty == null ? "" : empty.getText().toString();
    }

    /**
     * Only attached children are scanned, so the row must be on screen. If several rows match the
     * content, the last one wins.
     */
    private static FeedCommentItemHolder commentRow(FeedDetailsFragment fragment, String content) throws Exception {
        RecyclerView list = list(fragment);
        FeedCommentItemHolder[] found = new FeedCommentItemHolder[1];
        AppFlow.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
                if (h instanceof FeedCommentItemHolder && content.equals(((Comment) ((FeedCommentItemHolder) h).getItem()).getContent())) {
                    found[0] = (FeedCommentItemHolder) h;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps entry `index` of the item dialog just shown, which must list `count` entries. */
    private static void choose(int count, int index) {
        // Idling first lets the dialog opened by the last tap be created.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView entries = dialog.findViewById(R.id.lv);
        assertEquals(count + 1, entries.getAdapter().getCount());
        // The adapter has one row more than the entries, placed before the last entry. So the last
        // entry (index count − 1) sits at position count, and the others at their own index; for
        // example choose(4, 3) taps position 4.
        int position = index == count - 1 ? index + 1 : index;
        entries.getAdapter().getView(position, null, entries).findViewById(R.id.tv_Content).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<Map<String, Object>> comments(String feedId) {
        // Filters the server's comment store by obj_id and keeps the stored order, so index 0 is
        // the oldest comment.
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : FeedRoutes.comments) {
            if (feedId.equals(c.get("obj_id"))) {
                list.add(c);
            }
        }
        return list;
    }
}
