package com.ixronix.lucky.app.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.ui.conversation.ConversationListFragment;
import com.ixronix.lucky.app.chat.util.MsgNumManager;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.app.ui.dialog.UserGuideDialog;
import com.ixronix.lucky.app.ui.feed.BaseFeedFragment;
import com.ixronix.lucky.app.ui.feed.FeedTabFragment;
import com.ixronix.lucky.app.ui.mask.ChatMaskDialog;
import com.ixronix.lucky.app.ui.mask.EncounterMaskDialog;
import com.ixronix.lucky.app.ui.mask.MineMaskDialog;
import com.ixronix.lucky.app.ui.mask.SquareMaskDialog;
import com.ixronix.lucky.app.ui.thing.ThingTypesFragment;
import com.ixronix.lucky.app.ui.user.UserFragment;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The main screen: four tabs (feed, find, messages, mine) with badges for new feed notices and
 * for unread messages plus friend requests.
 */
public class MainActivity extends BaseLuckyActivity {

    private static final int[] TAB_IDS = {R.id.tab_feed, R.id.tab_find, R.id.tab_msg, R.id.tab_mine};
    /** The one-time mask of each tab writes its key when shown. */
    private static final String[] MASK_KEYS = {"has_showed_0", "has_showed_1", "has_showed_2", "has_showed_3"};

    private static MainActivity instance;

    private View[] tabViews = new View[TAB_IDS.length];
    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int currentTab = -1;
    private TextView feedCountView;
    private View feedPointView;
    private TextView msgCountView;

    /** The live main screen, or null. */
    public static MainActivity getInstance() {
        return instance;
    }

    public static void launch(Context context) {
        launchWithFlags(context, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static void launchWithFlags(Context context, int flags) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void launchFromNotification(Context context) {
        launchWithFlags(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // the language picked in LanDialog, applied before any view is inflated
        switchCountryLanguage();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_main;
    }

    @Override
    public void findViews() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabViews[i] = findView(TAB_IDS[i]);
        }
        feedCountView = findView(R.id.tv_feed_count);
        feedPointView = findView(R.id.v_feed_point);
        msgCountView = findView(R.id.tv_msg_count);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        instance = this;
        for (View tab : tabViews) {
            tab.setOnClickListener(mOnClickListener);
        }
        if (savedInstanceState != null) {
            // After a restore the fragment manager brings the tabs back; they are found by tag
            // and hidden, so showTab adds none a second time.
            FragmentTransaction restored = getFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = getFragmentManager().findFragmentByTag("main_tab_" + i);
                if (fragments[i] != null) restored.hide(fragments[i]);
            }
            restored.commitAllowingStateLoss();
        }
        showTab(0);
        ChatManager chatManager = ChatManager.getInstance();
        if (chatManager.getSelfId() != null && !chatManager.isConnected()) {
            chatManager.open(null);
        }
        UserGuideDialog.showGuide(getFragmentManager(), UserGuideDialog.TYPE_MAIN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTabBadge();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void delayClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
                showMaskOnce(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            tabViews[currentTab].setSelected(false);
        }
        if (fragments[index] != null) {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        if (fragments[index] == null) {
            // with the intent's extras as arguments, as every hosted fragment expects some
            fragments[index] = createTab(index);
            addFragment(fragments[index], R.id.main_container, "main_tab_" + index);
        }
        tabViews[index].setSelected(true);
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return FeedTabFragment.newInstance(null);
            case 1:
                return ThingTypesFragment.newInstance(true);
            case 2:
                return ConversationListFragment.newInstance();
            default:
                return UserFragment.newInstance(null);
        }
    }

    private void showMaskOnce(int index) {
        if (Handler_SharedPreferences.getBooleanByKey(MASK_KEYS[index])) {
            return;
        }
        FragmentManager manager = getFragmentManager();
        switch (index) {
            case 0:
                SquareMaskDialog.showDialog(manager);
                break;
            case 1:
                EncounterMaskDialog.showDialog(manager);
                break;
            case 2:
                ChatMaskDialog.showDialog(manager);
                break;
            case 3:
                MineMaskDialog.showDialog(manager);
                break;
        }
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        super.onEventMainThread(event);
        switch (event.getEventBusType()) {
            case NEW_MSG:
            case REFRESH_CONV_LIST:
            case DEL_CONV:
            case ADD_FRIEND_REQUEST:
            case DEL_NEW_FRIEND_REQUEST:
            case CLEAR_NEW_FRIEND_UNREAD_NUM:
            case INCREASE_UNREAD_NUM:
            case DECREASE_UNREAD_NUM:
            case REFRESH_UNREAD_NUM:
            case SQUARE_LIKE:
            case NOTIFICATION_COMMENT:
            case NOTIFICATION_ALT_ME:
            case NOTIFICATION_DISMISS:
            case DISMISS_FOR_ZERO:
                refreshTabBadge();
                break;
        }
    }

    /**
     * Counts, off the main thread, the unread messages with the friend requests (messages tab)
     * and the new feed notices (feed tab point), and shows them.
     */
    public void refreshTabBadge() {
        Observable.create(CountUnreadMessagesAction.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowUnreadMessagesAction.create(this));
        Observable.create(CountFeedNoticesAction.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowFeedNoticesAction.create(this));
    }

    static void countUnreadMessages(MainActivity activity, Subscriber<? super Integer> subscriber) {
        subscriber.onNext(MsgNumManager.getUnreadCount() + NewFriendDBHelper.computeUnreadCount());
        subscriber.onCompleted();
    }

    static void showUnreadMessages(MainActivity activity, Object count) {
        int total = (Integer) count;
        activity.msgCountView.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        activity.msgCountView.setText(String.valueOf(total));
    }

    static void countFeedNotices(MainActivity activity, Subscriber<? super Integer> subscriber) {
        subscriber.onNext(Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey(BaseFeedFragment.KEY_LIKE))
                + Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey(BaseFeedFragment.KEY_COMMENT))
                + Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey(BaseFeedFragment.KEY_ALT_ME)));
        subscriber.onCompleted();
    }

    static void showFeedNotices(MainActivity activity, Object count) {
        activity.showTabPoint((Integer) count > 0);
    }

    /** Shows a number on the feed tab. */
    public void showTabCount(int count) {
        feedCountView.setText(String.valueOf(count));
        feedCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        feedPointView.setVisibility(View.GONE);
    }

    /** Shows or hides the feed tab's point; a shown number hides it. */
    public void showTabPoint(boolean show) {
        feedPointView.setVisibility(show && feedCountView.getVisibility() != View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    public void clearTabCount() {
        feedCountView.setVisibility(View.GONE);
        feedPointView.setVisibility(View.GONE);
    }
}
