package com.ixronix.lucky.app.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.thing.TopicActivity;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.bean.account.MUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (Search2Activity): users and tags by keyword, and the hot topics before a search.
 */
@RunWith(LuckyTestRunner.class)
public class SearchTest {

    private ActivityController<Search2Activity> screen;
    private Search2Activity search;

    @After
    public void tearDown() {
        // leaving the screen resets the tags page to the hot topics
        screen.pause().stop().destroy();
    }

    private View page(int position) {
        Fragment fragment = search.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
        return fragment.getView();
    }

    private void searchFor(String keyword) {
        // a tap within 300 ms of the last one is dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((TextView) search.findViewById(R.id.et_keywords)).setText(keyword);
        search.findViewById(R.id.cancel_search).performClick();
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void findsUsersAndTagsAndShowsHotTopicsFirst() throws Exception {
        String name = "Quill" + AppFlow.newPhone();
        MUser quill = AppFlow.signIn(name);
        String topic = "kite" + AppFlow.newPhone();
        String topicId = AppFlow.post("/feed/compose", quill.getTk(), "content", "flying", "topics", "[\"" + topic + "\"]")
                .getAsJsonArray("topic_info").get(0).getAsJsonObject().get("id").getAsString();
        screen = Robolectric.buildActivity(Search2Activity.class).setup();
        search = screen.get();

        // before a search, the tags page holds the hot topics: the first three in a list, the others as tags
        JsonArray hot = new JsonParser().parse(new InputStreamReader(new URL(System.getProperty("lucky.server")
                + "/topic/list?order=2&page=1").openStream(), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonArray("datas");
        List<String> hotNames = new ArrayList<>();
        for (int i = 0; i < hot.size(); i++) {
            hotNames.add(hot.get(i).getAsJsonObject().get("name").getAsString());
        }
        RecyclerView hotList = page(1).findViewById(R.id.rv_lable_recyclerview);
        ViewGroup hotTags = page(1).findViewById(R.id.hot_tag_flowlayout);
        AppFlow.waitUntil(() -> texts(hotList, R.id.tv_tag_name).size() == Math.min(3, hotNames.size()));
        List<String> shown = texts(hotList, R.id.tv_tag_name);
        for (int i = 0; i < hotTags.getChildCount(); i++) {
            shown.add(((TextView) hotTags.getChildAt(i)).getText().toString().trim());
        }
        assertEquals(hotNames, shown);

        // users by keyword; a user opens the user page
        searchFor(name.substring(2).toLowerCase());
        RecyclerView users = page(0).findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> texts(users, R.id.search_name).contains(name));
        assertEquals(1, texts(users, R.id.search_name).size());
        users.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent userPage = shadowOf(search).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), userPage.getComponent().getClassName());
        assertEquals(quill.getId(), userPage.getStringExtra("EXTRA_STRING"));

        // tags by keyword, in place of the hot topics; a tag opens its topic
        ((TabLayout) search.findViewById(R.id.tl_title)).getTabAt(1).select();
        searchFor(topic.substring(1));
        RecyclerView tags = page(1).findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> texts(tags, R.id.tv_tag_name).equals(Arrays.asList(topic)));
        assertEquals(View.GONE, hotList.getVisibility());
        assertEquals(View.GONE, hotTags.getVisibility());
        assertEquals("1 posts", texts(tags, R.id.tv_topic_activity_count).get(0));
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent topicPage = shadowOf(search).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topicPage.getComponent().getClassName());
        assertEquals(topicId, topicPage.getStringExtra("EXTRA_STRING"));
    }

    @Test
    public void anEmptyKeywordClosesTheScreenAndBlanksSearchForNothing() throws Exception {
        AppFlow.signIn("Ann");
        screen = Robolectric.buildActivity(Search2Activity.class).setup();
        search = screen.get();
        RecyclerView users = page(0).findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> texts(users, R.id.tv_empty_noti).size() == 1);
        assertEquals("", texts(users, R.id.tv_empty_noti).get(0));

        // blanks are searched for as an empty keyword, which no user name matches
        searchFor("   ");
        AppFlow.waitUntil(() -> texts(users, R.id.tv_empty_noti).equals(Arrays.asList("No user found")));

        // with nothing typed, the button cancels
        searchFor("");
        assertEquals("Cancel", ((TextView) search.findViewById(R.id.cancel_search)).getText().toString());
        assertTrue(search.isFinishing());
    }
}
