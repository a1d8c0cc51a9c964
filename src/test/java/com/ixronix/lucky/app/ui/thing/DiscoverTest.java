package com.ixronix.lucky.app.ui.thing;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.view.BaseViewHolders;
import com.google.gson.JsonArray;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.Search2Activity;
import com.ixronix.lucky.app.ui.feed.FeedDetailsActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Feed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discover, the find tab of the main screen (ThingTypesFragment).
 */
@RunWith(LuckyTestRunner.class)
public class DiscoverTest {

    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private RecyclerView list;

    /** Opens the find tab as the user does and waits for its first page. */
    private List<Feed> openDiscover() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        main.findViewById(R.id.tab_find).performClick();
        AppFlow.waitUntil(() -> main.getFragmentManager().findFragmentByTag("main_tab_1") != null);
        Fragment find = main.getFragmentManager().findFragmentByTag("main_tab_1");
        list = find.getView().findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> items() != null && !items().isEmpty());
        return items();
    }

    @After
    public void tearDown() {
        screen.destroy();
    }

    @SuppressWarnings("unchecked")
    private List<Feed> items() {
        return ((BaseViewHolders) list.getAdapter()).getItems();
    }

    /** The row of the n-th feed: the topic strip and the tabs come first, in one header. */
    private View row(int n) {
        return list.findViewHolderForAdapterPosition(n + 1).itemView;
    }

    @Test
    public void showsTopicsAndFeedsOpensThemAndLikesInTheGrid() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        String topic = "walks" + AppFlow.newPhone();
        String feedId = AppFlow.post("/feed/compose", ann.getTk(), "content", "by the river",
                "topics", "[\"" + topic + "\"]").get("id").getAsString();

        List<Feed> feeds = openDiscover();
        assertEquals("by the river", feeds.get(0).getContent());

        // the strip shows the topics of the server's answer; a topic opens its page
        JsonArray topics = AppFlow.post("/topic", ann.getTk(), "method", "1").getAsJsonArray("topics");
        RecyclerView strip = main.findViewById(R.id.recyclerview);
        assertEquals(topics.size(), strip.getAdapter().getItemCount());
        View first = strip.getChildAt(0);
        assertEquals(topics.get(0).getAsJsonObject().get("name").getAsString(),
                ((TextView) first.findViewById(R.id.tv_fragment_circle_title)).getText().toString());
        first.performClick();
        Intent topicPage = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topicPage.getComponent().getClassName());
        assertEquals(topics.get(0).getAsJsonObject().get("id").getAsString(), topicPage.getStringExtra("EXTRA_STRING"));

        // a like in a grid cell counts at once and reaches the server
        TextView like = row(0).findViewById(R.id.tv_fragment_like);
        like.performClick();
        assertEquals("1", like.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppFlow.waitUntil(() -> AppFlow.post("/feed/info", ann.getTk(), "id", feedId).get("is_like").getAsInt() == 1);

        // the cell's picture opens the feed
        row(0).findViewById(R.id.iv_fragment_bg).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedDetailsActivity.class.getName(), details.getComponent().getClassName());

        // the list mode shows the same feeds as feed rows; a row opens the feed too
        main.findViewById(R.id.type_bar).performClick();
        AppFlow.waitUntil(() -> row(0).findViewById(R.id.expandable_text) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        row(0).performClick();
        assertEquals(FeedDetailsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the search button
        main.findViewById(R.id.tv_right).performClick();
        assertEquals(Search2Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesOnScrollAndKeepsEachTabsPages() throws Exception {
        MUser bob = AppFlow.signIn("Bob");
        List<String> mine = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            mine.add(AppFlow.post("/feed/compose", bob.getTk(), "content", "note " + i).get("id").getAsString());
        }

        assertEquals(20, openDiscover().size());

        // scrolling to the end asks for the page after the last feed shown
        AppFlow.waitUntil(() -> {
            if (items().size() > 20) {
                return true;
            }
            list.scrollBy(0, 5000);
            return false;
        });
        List<Feed> recommended = items();
        Set<String> shown = new HashSet<>();
        for (Feed feed : recommended) {
            assertTrue("shown twice: " + feed.getId(), shown.add(feed.getId()));
        }
        assertTrue(shown.containsAll(mine));
        assertEquals(mine.get(24), recommended.get(0).getId());

        // another tab loads its own list; back on the first, its pages are there at once
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.type_today_hots).performClick();
        AppFlow.waitUntil(() -> items() != recommended);
        main.findViewById(R.id.type_recommend).performClick();
        assertSame(recommended, items());
    }
}
