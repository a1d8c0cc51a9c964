package com.ixronix.lucky.app.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.common.util.JsonUtil;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.chat.ui.infotip.InfoTipActivity;
import com.ixronix.lucky.app.ui.BannerActivity;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.feed.holder.FeedHolder;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.system.MVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.FeedRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed tab of the main screen: its three lists, their paging, header rows, hint and cache.
 */
@RunWith(LuckyTestRunner.class)
public class FeedTest {

    @Test
    public void feedTabsStartFromTheSavedConfigShowTheDotAndScrollToTopOnASecondTap() throws Exception {
        MUser bob = signIn("Bob");
        MUser ann = signIn("Ann");
        for (int i = 0; i < 12; i++) {
            compose(ann, "content", "post " + i);
        }
        MainActivity main = startMain(0);
        TabLayout tabs = main.findViewById(R.id.TabLayout);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_view)).getCurrentItem());
        assertEquals("All", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(android.R.id.text1)).getText());
        BaseFeedFragment square = tab(main, 1);
        AppFlow.waitUntil(() -> feeds(square).size() >= 10);

        View dot = tabs.getTabAt(1).getCustomView().findViewById(R.id.point);
        assertEquals(View.GONE, dot.getVisibility());
        compose(bob, "content", "hello from Bob");
        AppFlow.waitUntil(() -> dot.getVisibility() == View.VISIBLE);

        RecyclerView list = list(square);
        list.scrollToPosition(11);
        AppFlow.waitUntil(() -> firstVisible(list) > 0);
        tabs.getTabAt(1).getCustomView().performClick();
        AppFlow.waitUntil(() -> firstVisible(list) == 0);
        tabs.getTabAt(2).getCustomView().performClick();
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void aListShowsBannersOnPageOneTheNextPageOnScrollAndTheNewPostsHint() throws Exception {
        MUser bob = signIn("Bob");
        MUser ann = signIn("Ann");
        List<String> mine = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            mine.add(0, compose(ann, "content", "note " + i));
        }
        MainActivity main = startMain(1);
        BaseFeedFragment friends = tab(main, 2);
        AppFlow.waitUntil(() -> feeds(friends).size() == 10);
        assertEquals(mine.subList(0, 10), ids(feeds(friends)));
        ViewPager banners = friends.getView().findViewById(R.id.vp_banners);
        assertEquals(FeedRoutes.banners.size(), banners.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, banners.getCurrentItem());
        banners.getChildAt(1).performClick();
        assertEquals(BannerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        scrollToEnd(list(friends));
        AppFlow.waitUntil(() -> feeds(friends).size() == 13);
        assertEquals(mine, ids(feeds(friends)));

        BaseFeedFragment square = tab(main, 1);
        AppFlow.waitUntil(() -> feeds(square).size() == 10);
        compose(bob, "content", "news");
        compose(bob, "content", "more news");
        View hint = square.getView().findViewById(R.id.l_hint);
        AppFlow.waitUntil(() -> "2 new posts".equals(((TextView) hint.findViewById(R.id.tv_count)).getText().toString()));
        pause();
        assertEquals(0, ((ViewGroup.MarginLayoutParams) hint.getLayoutParams()).topMargin);
        hint.performClick();
        AppFlow.waitUntil(() -> "more news".equals(feeds(square).get(0).getContent()));
        pause();
        assertTrue(((ViewGroup.MarginLayoutParams) hint.getLayoutParams()).topMargin < 0);
    }

    @Test
    public void theFriendTabShowsAFriendsNewPostUntilTheListIsRefreshed() throws Exception {
        MUser bob = signIn("Bob");
        MUser ann = signIn("Ann");
        AppFlow.post("/user/follow", ann.getTk(), "user_id", bob.getId());
        AppFlow.post("/user/follow", bob.getTk(), "user_id", ann.getId());
        MainActivity main = startMain(1);
        TabLayout tabs = main.findViewById(R.id.TabLayout);
        assertEquals(2, tabs.getSelectedTabPosition());
        View icon = tabs.getTabAt(2).getCustomView().findViewById(R.id.icon);
        BaseFeedFragment friends = tab(main, 2);
        AppFlow.waitUntil(() -> list(friends).getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, icon.getVisibility());

        String id = compose(bob, "content", "from a friend");
        AppFlow.waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        View hint = friends.getView().findViewById(R.id.l_hint);
        assertEquals("1 new posts", ((TextView) hint.findViewById(R.id.tv_count)).getText().toString());
        hint.performClick();
        AppFlow.waitUntil(() -> !feeds(friends).isEmpty() && id.equals(feeds(friends).get(0).getId()));
        assertEquals(View.GONE, icon.getVisibility());
    }

    /** Paging rules: a later page goes after the last post held; a refresh starts over. */
    @Test
    public void pagingFollowsTheLastPostHeldAndARefreshStartsOver() throws Exception {
        MUser ann = signIn("Ann");
        List<String> mine = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            mine.add(0, compose(ann, "content", "p" + i));
        }
        MainActivity main = startMain(1);
        BaseFeedFragment friends = tab(main, 2);
        AppFlow.waitUntil(() -> feeds(friends).size() == 10);
        // A post made meanwhile does not shift the next page: it follows the last post held.
        compose(ann, "content", "later");
        scrollToEnd(list(friends));
        AppFlow.waitUntil(() -> feeds(friends).size() == 20);
        assertEquals(mine, ids(feeds(friends)));

        list(friends).scrollToPosition(0);
        friends.refresh();
        AppFlow.waitUntil(() -> feeds(friends).size() == 10 && "later".equals(feeds(friends).get(0).getContent()));
    }

    @Test
    public void theNotificationRowCountsLikesForTheUserAndOpensTheTips() throws Exception {
        MUser bob = signIn("Bob");
        MUser ann = signIn("Ann");
        String id = compose(ann, "content", "like me");
        MainActivity main = startMain(0);
        BaseFeedFragment square = tab(main, 1);
        AppFlow.waitUntil(() -> feeds(square).size() > 0);
        View row = square.getView().findViewById(R.id.l_notification);
        View header = (View) row.getParent();
        assertEquals(View.GONE, header.getVisibility());

        AppFlow.post("/feed/like", bob.getTk(), "id", id);
        AppFlow.waitUntil(() -> header.getVisibility() == View.VISIBLE);
        assertEquals("1 new notifications", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        AppFlow.waitUntil(() -> main.findViewById(R.id.v_feed_point).getVisibility() == View.VISIBLE);

        row.performClick();
        Intent tips = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoTipActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(0, tips.getIntExtra(InfoTipActivity.EXTRA_TYPE_LIST, -1));
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(0, Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey(BaseFeedFragment.KEY_LIKE)));
    }

    @Test
    public void eachListKeepsItsLastPageForADayAndShowsItOffline() throws Exception {
        MUser ann = signIn("Ann");
        String id = compose(ann, "content", "kept");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        savePlazaMethod(1);
        MainActivity main = controller.setup().get();
        AppFlow.waitUntil(() -> feeds(tab(main, 2)).size() > 0 && id.equals(feeds(tab(main, 2)).get(0).getId()));
        controller.pause().stop().destroy();

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = startMain(1);
        AppFlow.waitUntil(() -> feeds(tab(offline, 2)).size() > 0);
        assertEquals(id, feeds(tab(offline, 2)).get(0).getId());
    }

    // ---- shared by the feed tests ----

    /**
     * AppFlow.signIn as a logout and a login would leave the IM client: closed for the former user
     * and open for this one, so that the server's pushes reach the app from now on.
     */
    public static MUser signIn(String name) throws Exception {
        ChatManager.getInstance().close(null);
        MUser user = AppFlow.signIn(name);
        ChatManager.getInstance().open(null);
        return user;
    }

    /** The main screen, with the saved config's feed list method (the start tab is (method + 1) % 3). */
    public static MainActivity startMain(int plazaMethod) {
        savePlazaMethod(plazaMethod);
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the screen; closeAll destroys it after the test, so it hears no later test's events. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    @After
    public void closeAll() {
        closeStarted();
    }

    public static void closeStarted() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        started.clear();
    }

    static void savePlazaMethod(int method) {
        ApiSystem.saveVersion(JsonUtil.fromJson("{\"plaza_list\":{\"method\":" + method + "}}", MVersion.class));
    }

    /** Posts as this user on the server stand-in; returns the post's id. */
    public static String compose(MUser user, String... params) throws Exception {
        return AppFlow.post("/feed/compose", user.getTk(), params).get("id").getAsString();
    }

    public static BaseFeedFragment tab(Activity main, int index) {
        return (BaseFeedFragment) main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_view + ":" + index);
    }

    static RecyclerView list(android.app.Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    static List<Feed> feeds(BaseFeedFragment fragment) {
        List<Feed> items = ((FeedAdapter) list(fragment).getAdapter()).getItems();
        return items == null ? Collections.<Feed>emptyList() : items;
    }

    static List<String> ids(List<Feed> feeds) {
        List<String> ids = new ArrayList<>();
        for (Feed feed : feeds) {
            ids.add(feed.getId());
        }
        return ids;
    }

    /** The row of this post, scrolled into view. */
    static FeedHolder row(BaseFeedFragment fragment, String id) throws Exception {
        RecyclerView list = list(fragment);
        AppFlow.waitUntil(() -> ids(feeds(fragment)).contains(id));
        // Row 0 holds the header views (notification row, banners).
        list.scrollToPosition(ids(feeds(fragment)).indexOf(id) + 1);
        FeedHolder[] found = new FeedHolder[1];
        AppFlow.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof FeedHolder && ((FeedHolder) holder).getItem() != null
                        && id.equals(((Feed) ((FeedHolder) holder).getItem()).getId())) {
                    found[0] = (FeedHolder) holder;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static int firstVisible(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Scrolls to the end as a finger would, which asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the click debounce (SingleClickListener) pass. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

}
