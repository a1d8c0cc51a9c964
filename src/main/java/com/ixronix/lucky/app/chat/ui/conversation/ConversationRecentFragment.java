/*
 * Lists recent conversations in a BaseListView whose data factory always returns
 * ConversationManager.findRecentConversations, whatever skip and limit it is given. The list
 * reloads on resume and when the fragment is shown again, and through onConversationUpdate while
 * it is visible. The event bus subscription lasts only from onResume to onPause. Connection state
 * comes in through a(boolean), which hides the client state view when connected.
 */
package com.ixronix.lucky.app.chat.ui.conversation;

import android.content.Context;
import android.os.Bundle;
import android.support.a.z;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.avoscloud.leanchatlib.c.c_2;
import com.avoscloud.leanchatlib.c.e;
import com.avoscloud.leanchatlib.c.i;
import com.avoscloud.leanchatlib.d.b_2;
import com.avoscloud.leanchatlib.view.a_2;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.service.CacheService;
import com.ixronix.lucky.app.chat.service.ConversationManager;
import com.ixronix.lucky.app.chat.service.UserService;
import com.ixronix.lucky.app.chat.ui.view.BaseListAdapter;
import com.ixronix.lucky.app.chat.ui.view.BaseListView;
import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 显示最近会话
 */
public class ConversationRecentFragment extends BaseLuckyFragment implements c_2.a_2 {

  BaseListView<com.avoscloud.leanchatlib.d.c_2> listView;
  View clientStateView;

  private EventBus eventBus;
  /**
   * Updated from onHiddenChanged. It is false by default, so a fragment that was never hidden
   * counts as visible.
   */
  private boolean hidden;

  private ConversationManager conversationManager;

  @Override
  public int getLayoutId() {
    return R.layout.message_fragment;
  }

  @Override
  public void findViews() {
    listView = (BaseListView<com.avoscloud.leanchatlib.d.c_2>) findView(R.id.convList);
    clientStateView = findView(R.id.im_client_state_view);
  }

  @Override
  public void initData(@z Bundle savedInstanceState) {
    eventBus = EventBus.getDefault();
    conversationManager = ConversationManager.getInstance();
    // Registers this fragment with c_2.a(), builds the list, then passes c_2.a().g() to a(boolean)
    // once so the state view is set from the start.
    c_2.a().a(this);
    // This has to run before any refreshList, because the list needs its data factory and adapter
    // before it can refresh.
    initListView();
    a(c_2.a().g());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    this.hidden = hidden;
    if (!hidden) {
      refreshList();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A hidden fragment still resumes; it skips the reload and catches up in onHiddenChanged when
    // it is shown.
    if (!hidden) {
      refreshList();
    }
    // Registration comes after the reload and is undone in onPause, so no events reach the
    // fragment while it is paused.
    eventBus.register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    eventBus.unregister(this);
  }

  public void onConversationUpdate(b_2 event) {
    if (!hidden) {
      refreshList();
    }
  }

  @Override
  public void a(boolean connected) {
    clientStateView.setVisibility(connected ? View.GONE: View.VISIBLE);
  }

  private void refreshList() {
    listView.refresh();
  }

  private void initListView() {
    BaseListAdapter<com.avoscloud.leanchatlib.d.c_2> listAdapter = new RoomListAdapter(getActivity());
    listView.init(new BaseListView.DataFactory<com.avoscloud.leanchatlib.d.c_2>() {
      @Override
      public List<com.avoscloud.leanchatlib.d.c_2> loadData(int skip, int limit,
                                                List<com.avoscloud.leanchatlib.d.c_2> currentDatas)
          throws Exception {
        // skip, limit and currentDatas are ignored. Every load returns the whole recent list,
        // which is why paging is turned off below.
        return conversationManager.findRecentConversations();
      }
    }, listAdapter);
    listView.setItemListener(new BaseListView.ItemListener<com.avoscloud.leanchatlib.d.c_2>() {
      @Override
      public void onItemClick(com.avoscloud.leanchatlib.d.c_2 conversation) {
      }
    });
    listView.setToastIfEmpty(false);
    listView.setPullLoadEnable(false);
  }

  public static ConversationRecentFragment newInstance() {
    ConversationRecentFragment fragment = new ConversationRecentFragment();
    return fragment;
  }

  public static class RoomListAdapter extends BaseListAdapter<com.avoscloud.leanchatlib.d.c_2> {
    public RoomListAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      // datas and inflater are inherited from BaseListAdapter.
      com.avoscloud.leanchatlib.d.c_2 conversation = datas.get(position);
      if (null == view) {
        view = inflater.inflate(R.layout.conversation_item, viewGroup, false);
      }
      ImageView iconView = (ImageView) a_2.a(view, R.id.iv_recent_avatar);
      // nameText receives the name from e.d, and unreadView receives the formatted time, so each
      // view's role follows from what is set on it below.
      TextView nameText = (TextView) a_2.a(view, R.id.recent_time_text);
      TextView contentText = (TextView) a_2.a(view, R.id.recent_msg_text);
      TextView unreadView = (TextView) a_2.a(view,R.id.recent_teim_text);
      TextView unreadText = (TextView) a_2.a(view, R.id.recent_unread);
      // Rows where e.b(conversation.b()) is Single show the cached avatar of the user from e.c;
      // all other rows use the icon ConversationManager builds for the conversation.
      if (e.b(conversation.b()) == com.avoscloud.leanchatlib.d.a_2.Single) {
        UserService.displayAvatar(CacheService.getCachedUser(e.c(conversation.b())), iconView);
      } else {
        iconView.setImageBitmap(ConversationManager.getConversationIcon(conversation.b()));
      }
      nameText.setText(e.d(conversation.b()));
      int unreadNumber = conversation.d();
      // A count of 3 shows "3"; zero or less hides the badge.
      if (unreadNumber > 0) {
        unreadText.setVisibility(View.VISIBLE);
        unreadText.setText("" + unreadNumber);
      } else {
        unreadText.setVisibility(View.GONE);
      }
      // The time and preview are set only when a() is non-null. d() is read as epoch milliseconds
      // and formatted as month-day hour:minute in the device's default time zone.
      if (conversation.a() != null) {
        Date date = new Date(conversation.a().d());
        DateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String dateString = format.format(date);
        unreadView.setText(dateString);
        contentText.setText(i.c(conversation.a()));
      }
      return view;
    }
  }
}
