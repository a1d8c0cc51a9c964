/*
 * Builds a topic on the server from two posts by Ann at different coordinates, likes the nearer
 * one, and fixes the app's location at that post. It then opens the topic page as a #topic# link
 * would. It checks the header, the default order, that a feed's tag reopens the same topic, the
 * order and grid on the other two tabs, and that joining starts publishing with the topic preset.
 * contents reads feed text straight from the adapter so that order can be compared, and tearDown
 * clears the location properties after every test.
 */
package com.ixronix.lucky.app.ui.thing;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.view.BaseViewHolders;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.feed.LuckyPublishActivity;
import com.ixronix.lucky.app.ui.user.UserFlow;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.utils.BaiduLocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topic page (TopicActivity): the topic's info and its feeds under the server's tabs, and
 * publishing into it.
 */
@RunWith(LuckyTestRunner.class)
public class TopicTest {
    private final UserFlow flow = new UserFlow();

    @After
    public void tearDown() {
        // Cleared after each test so the fixed location set below does not carry into later tests
        // in the same JVM.
        System.clearProperty("lucky.location.lat");
        System.clearProperty("lucky.location.lon");
    }

    @Test
    public void showsTheTopicAndItsFeedsByTabAndPublishesIntoIt() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        // A fresh phone-number suffix keeps the topic name unique, so no earlier posts share it.
        String topic = "lake" + AppFlow.newPhone();
        String tags = "[\"" + topic + "\"]";
        // The first post creates the topic, and its id comes back in topic_info.
        String topicId = AppFlow.post("/feed/compose", ann.getTk(), "content", "near", "topics", tags,
                "lat", "31.23", "lon", "121.47").getAsJsonArray("topic_info").get(0).getAsJsonObject()
                .get("id").getAsString();
        // This post's lat and lon are larger by 0.27 and 0.43, so it is the farther one from the
        // location set below.
        AppFlow.post("/feed/compose", ann.getTk(), "content", "far", "topics", tags, "lat", "31.5", "lon", "121.9");
        // Index 1 must be the "near" post, since after it is liked the second tab lists "near"
        // first.
        String nearId = AppFlow.post("/topic/info", ann.getTk(), "topic_id", topicId, "method", "1")
                .getAsJsonArray("feeds").get(1).getAsJsonObject().get("id").getAsString();
        AppFlow.post("/feed/like", ann.getTk(), "id", nearId);
        // the app knows where it is
        System.setProperty("lucky.location.lat", "31.23");
        System.setProperty("lucky.location.lon", "121.47");
        // Started after the properties are set, so the position it reports equals the near post's
        // coordinates.
        BaiduLocationManager.startLocating();

        // a #topic# link opens the page (LuckyActivityUtils.openTopic)
        MainActivity main = flow.main();
        LuckyActivityUtils.openTopic(main, topicId);
        TopicActivity page = flow.start(TopicActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Waits for both posts; the default tab lists "far", the later post, first.
        AppFlow.waitUntil(() -> contents(list).size() == 2);
        TextView header = page.findViewById(R.id.tv_title);
        assertEquals(topic, header.getText().toString());
        assertEquals("2 posts", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(Arrays.asList("far", "near"), contents(list));

        // a feed's topic tag opens the topic
        ViewGroup tagLayout = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tag_flowlayout);
        tagLayout.getChildAt(0).performClick();
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), again.getComponent().getClassName());
        // The topic id travels in the EXTRA_STRING extra of the new intent.
        assertEquals(topicId, again.getStringExtra("EXTRA_STRING"));

        // the server's tabs: the liked feed first on "Hot", the closest first in a grid on "Nearby"
        TabLayout tabs = page.findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        // On tab 1 the liked post moves ahead of the later one.
        AppFlow.waitUntil(() -> contents(list).equals(Arrays.asList("near", "far")));
        tabs.getTabAt(2).select();
        // Tab 2 orders by distance from the set location and switches the list to a two-column
        // grid.
        AppFlow.waitUntil(() -> contents(list).size() == 2);
        assertEquals(Arrays.asList("near", "far"), contents(list));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        TextView distance = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_fragment_dis);
        // The row at position 1 is the post made at exactly the set location, so its distance
        // reads 0m.
        assertEquals("0m", distance.getText().toString());

        // publishing into the topic starts with the topic as its tag
        page.findViewById(R.id.v_join).performClick();
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(LuckyPublishActivity.class.getName(), publish.getComponent().getClassName());
        // The tag is passed as a serialized Topic under DEFAULT_TAG_KEY.
        assertEquals(topic, ((Topic) publish.getSerializableExtra(LuckyPublishActivity.DEFAULT_TAG_KEY)).getName());
    }

    @SuppressWarnings("unchecked")
    private static List<String> contents(RecyclerView list) {
        // Reads content in the adapter's item order rather than from views, so rows not yet laid
        // out still count. A null list gives an empty result.
        List<String> contents = new ArrayList<>();
        List<Feed> feeds = ((BaseViewHolders) list.getAdapter()).getItems();
        for (int i = 0; feeds != null && i < feeds.size(); i++) {
            contents.add(feeds.get(i).getContent());
        }
        return contents;
    }
}
