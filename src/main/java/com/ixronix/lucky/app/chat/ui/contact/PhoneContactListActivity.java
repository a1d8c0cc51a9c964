/*
 * Shows the signed-in user's phone contacts, each marked as added, addable or not registered, and
 * lets the user send a friend request or an invite. On start the list comes from the local contact
 * table, unless the saved sync time is 24 hours old or more; in that case the server is asked for
 * the first page. An empty local table also falls back to the server. Server pages are keyed by
 * the last shown row's id and pinyin, then sorted, shown and written to the table. A friend-add
 * result updates the local tables and posts an event that makes the activity reload from the
 * table.
 */
package com.ixronix.lucky.app.chat.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.android.volley.VolleyError;
import com.core.account.AccountManager;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.DefaultImages;
import com.common.util.LogUtil;
import com.common.view.FooterAdapter;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.api.param.MessageParams;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.PhoneContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.UserDBHelper;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.app.ui.dialog.DialogAddUser;
import com.ixronix.lucky.app.ui.dialog.DialogAlert;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.PhoneContactModel;
import com.ixronix.lucky.bean.message.PhoneContactModelDB;
import com.ixronix.lucky.bean.message.RespAddFriend;
import com.ixronix.lucky.bean.message.RespPhoneContactList;
import com.ixronix.lucky.bean.message.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机联系人
 */
public class PhoneContactListActivity extends BaseListActivity {

    private ApiMessage apiMessage;
    /**
     * The page request in flight, or null. requestData starts a new request only while this is
     * null, and both callbacks reset it, so at most one page load runs at a time.
     */
    private BaseRequest loadRequest;

    @Override
    protected BaseViewHolders createAdapter() {
        return createPhoneContactAdapter();
    }

    @Override
    public void initialize(@Nullable Bundle bundle) {
        setupRecyclerView();
        setupRefresh();
        setRefreshEnabled(false);

        setTitle(R.string.phone_contact_friend);
        mToolbar.showTitle();

        apiMessage = new ApiMessage(mVolleyTag);

        //加载联系人
        if (needsSync()) {
            requestData(1);
        } else {
            loadLocalContacts();
        }
    }

    /**
     * Compares the saved sync time, stored under a key that includes the user id, with now.
     * 86400000 ms is 24 hours, so after a sync at 10:00 this returns false at 09:00 the next day
     * (23 h later) and true from 10:00 on.
     */
    public boolean needsSync() {
        long time = Handler_SharedPreferences.getLongByKey(lastUpdateTimeKey);
        long now = System.currentTimeMillis();
        if (now - time < 86400000L) {
            return false;
        }
        return true;
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_phone_contact_list;
    }

    protected PhoneContactAdapter createPhoneContactAdapter() {
        return new PhoneContactAdapter(this);
    }

    /**
     * 从本地加载联系人
     */
    public void loadLocalContacts() {
        List<PhoneContactModelDB> list = PhoneContactDBHelper.getInstance().findAll();
        // A null or empty table triggers a first-page server load rather than showing nothing. A
        // non-empty one is sorted in the rows' natural order and then replaces the adapter's
        // items.
        if (list == null || list.isEmpty()) {
            requestData(1);
        } else {
            Collections.sort(list);
            ((PhoneContactAdapter) adapter).setItems(list);
        }
    }

    @Override
    public void onLoadMore() {
        LogUtil.d(mVolleyTag, "onLoadMore");

        if (recyclerView != null) {
            recyclerView.setLoadingMore(true);
        }

        // page comes from the base list class. requestData does not use its number and pages by
        // the last shown row instead.
        requestData(page);
    }

    @Override
    protected void requestData(int page) {
        if (loadRequest == null) {
            // The last shown row's id and name pinyin act as the cursor for the next request. With
            // no rows both stay null and more is false, so the reply is handled as a first page.
            String id = null;
            String pinyin = null;
            if (((PhoneContactAdapter) adapter).getItems() != null && !((PhoneContactAdapter) adapter).getItems().isEmpty()) {
                PhoneContactModelDB last = ((PhoneContactAdapter) adapter).getItems().get(((PhoneContactAdapter) adapter).getItems().size() - 1);
                id = last.getId();
                pinyin = last.getName_pinyin();
            }
            final boolean more = id != null;

            loadRequest = apiMessage.getPhoneContacts(new IReqCallback() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the guard on failure lets a later call try again; nothing shown or
                    // stored changes.
                    loadRequest = null;
                }

                @Override
                public void deliverResponse(BaseResponse datas) {
                    handleResponse((RespPhoneContactList) datas);
                }

                public void handleResponse(RespPhoneContactList resp) {
                    loadRequest = null;
                    // A missing or empty result leaves the list, the table and the saved sync time
                    // as they were, so an old sync time stays old.
                    if (resp != null && resp.getResult() != null && resp.getResult().getDatas() != null
                            && !resp.getResult().getDatas().isEmpty()) {
                        // The sync time is saved before the rows are stored, for first and later
                        // pages alike.
                        Handler_SharedPreferences.saveLongByKey(lastUpdateTimeKey, System.currentTimeMillis());

                        ArrayList<PhoneContactModel> items = (ArrayList<PhoneContactModel>) resp.getResult().getDatas();
                        ArrayList<PhoneContactModelDB> itemsDB = new ArrayList<>();
                        for (PhoneContactModel item : items) {
                            // Each server model is wrapped in its table form, so the same objects
                            // feed both the adapter and the table.
                            PhoneContactModelDB db = new PhoneContactModelDB(item);
                            itemsDB.add(db);
                        }
                        // A further page is added after the rows shown and to the local table. The
                        // first page replaces the shown list and the table as a whole; the old rows
                        // are deleted before the new ones are saved.
                        Collections.sort(itemsDB);
                        if (more) {
                            ((PhoneContactAdapter) adapter).addItems(itemsDB);
                            PhoneContactDBHelper.saveAll(itemsDB);
                            return;
                        }
                        ((PhoneContactAdapter) adapter).setItems(itemsDB);

                        PhoneContactDBHelper.getInstance().deleteAll();
                        PhoneContactDBHelper.saveAll(itemsDB);
                    }
                }
            }, id, 100, pinyin);
        }
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        // Each of the five handled event types reloads the list from the local table, including
        // ADD_AGAIN_SUCCESS, which addFriend below posts. Other types are ignored.
        if (LuckyEventBusEntity.EventBusType.ACCEPT_CLICKED == event.getEventBusType()) {
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.DEL_CONTACT_SUCCESS == event.getEventBusType()) {//删除了好友
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.PUSH_ACCEPT_FRIEND_REQUEST == event.getEventBusType()) {
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.ADD_AGAIN_SUCCESS == event.getEventBusType()) {//重新添加
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.PHONE_CONTACT_TABLE_USER_INFO_CHANGED == event.getEventBusType()) {//手机联系人的信息变化
            loadLocalContacts();
        }
    }

    /**
     * 在手机联系人列表里查找该联系人
     */
    public void checkContactInList(ContactModel contact) {
        List<PhoneContactModelDB> phoneContacts = ((PhoneContactAdapter) adapter).getItems();
        if (contact != null && phoneContacts != null && !phoneContacts.isEmpty()) {
            String userId = contact.getId();
            int size = phoneContacts.size();
            for (int i = 0; i < size; i++) {
                if (phoneContacts.get(i) != null && phoneContacts.get(i).getUser_id() != null && phoneContacts.get(i).getUser_id().equals(userId)) {
                }
            }
        }
    }

    /**
     * Footer-capable list adapter whose rows all use PhoneContactViewHolder, built with the
     * adapter's host.
     */
    static class PhoneContactAdapter extends FooterAdapter<PhoneContactModelDB> {

        public PhoneContactAdapter(BaseView context) {
            super(context);
        }

        @Override
        public BaseViewHolders.BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new PhoneContactViewHolder(host);
        }
    }

    static class PhoneContactViewHolder extends BaseViewHolders.BaseHolder {
        ImageView avatarView;
        TextView nameView;
        TextView lastMsgView;
        TextView stateView;

        State state = State.not_registed;

        @Override
        public void setData(Object data) {
            bindContact((PhoneContactModelDB) data);
        }

        /**
         * Inflates the row layout and keeps its four views for bindContact to fill.
         */
        public PhoneContactViewHolder(BaseView baseView) {
            super(baseView, inflateItemView(baseView, R.layout.phone_contact_list_item));
            avatarView = findView(R.id.avatar_iv);
            nameView = findView(R.id.name_tv);
            lastMsgView = findView(R.id.last_msg_tv);
            stateView = findView(R.id.state_tv);
        }

        /**
         * Chooses one of three looks from has_registered and user_is_friend. Registered friends
         * and registered non-friends both show avatar, name and the Lucky user name, and open the
         * user page on tap; they differ only in the state button. Unregistered contacts get the
         * default avatar, no second line, no row tap and an invite button. Any other combination
         * of the two flags changes no view, so a reused row keeps what it showed last.
         */
        public void bindContact(final PhoneContactModelDB contact) {
            if (contact == null) {
                return;
            }
            if (contact.getHas_registered() == 1 && contact.getUser_is_friend() == 1) {//已注册，已添加
                if (contact.getUser_avatar() != null) {
                    DefaultImages.load(host, avatarView, contact.getUser_avatar());
                }
                if (contact.getName() != null) {
                    nameView.setText(contact.getName());
                }
                if (contact.getUser_name() != null) {
                    lastMsgView.setVisibility(View.VISIBLE);
                    lastMsgView.setText("Lucky:" + contact.getUser_name());
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LuckyActivityUtils.openUser(host, contact.getUser_id());
                    }
                });

                // Passes no user id because the added state sets no button action.
                setStateButton(State.registed_added, null);
            } else if (contact.getHas_registered() == 1 && contact.getUser_is_friend() == 0) {//已注册，未添加
                if (contact.getUser_avatar() != null) {
                    DefaultImages.load(host, avatarView, contact.getUser_avatar());
                }
                if (contact.getName() != null) {
                    nameView.setText(contact.getName());
                }
                if (contact.getUser_name() != null) {
                    lastMsgView.setVisibility(View.VISIBLE);
                    lastMsgView.setText("Lucky:" + contact.getUser_name());
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LuckyActivityUtils.openUser(host, contact.getUser_id());
                    }
                });

                // The button's listener keeps this user id for the friend-request dialog.
                setStateButton(State.registed_not_add, contact.getUser_id());
            } else if (contact.getHas_registered() == 0) {//未注册
                avatarView.setImageResource(R.drawable.phone_contact_avatar);
                lastMsgView.setVisibility(View.GONE);
                if (contact.getName() != null) {
                    nameView.setText(contact.getName());
                }
                // Rows are reused, so without this an unregistered row could keep an earlier
                // contact's open-user tap.
                itemView.setOnClickListener(null);

                setStateButton(State.not_registed, null);
            }
        }

        /**
         * 设置按钮状态
         *
         * @param userId 注册没有添加好友的时候使用（邀请没有用到）
         */
        public void setStateButton(State state, final String userId) {
            // The added state shows gray text on no background and removes any earlier tap action.
            // The other two states share the green rounded button and differ only in text and
            // action.
            switch (state) {
                case registed_added:
                    stateView.setText(R.string.added);
                    stateView.setTextColor(0xff666666);
                    stateView.setBackgroundResource(0);
                    stateView.setOnClickListener(null);
                    break;
                case registed_not_add:
                    stateView.setText(R.string.add);
                    stateView.setTextColor(0xffffffff);
                    stateView.setBackgroundResource(R.drawable.btn_green_rounded_3dp);
                    stateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //弹出发起好友请求对话框
                            showAddFriendDialog(userId);

                        }
                    });
                    break;
                case not_registed:
                    stateView.setText(R.string.invite);
                    stateView.setTextColor(0xffffffff);
                    stateView.setBackgroundResource(R.drawable.btn_green_rounded_3dp);
                    stateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invite();
                        }
                    });
                    break;
            }
        }

        public void showAddFriendDialog(final String userId) {
            // The dialog is pre-filled with the contact name the row currently shows. Send passes
            // whatever the user typed, together with the captured user id, to addFriend.
            final User user = UserDBHelper.getInstance().getUser(userId);
            String nickname = "";
            if (user != null) {
                nickname = user.getName();
            }
            String defaultContent = nameView.getText().toString();
            DialogAddUser dlgAddUser = DialogAddUser.showDialogForUser(host, defaultContent);
            dlgAddUser.setOnSendClickListener(new DialogAddUser.OnSendClickListener() {
                @Override
                public void onSend(String content) {
                    addFriend(content, userId);
                }
            });
        }

        private void addFriend(String content, final String userId) {
            MessageParams params = new MessageParams();
            params.setUserId(userId).setContent(content).setRequestVia(1);
            // This request uses the holder's own Volley tag, not the activity's client.
            ApiMessage apiMessage = new ApiMessage(volleyTag);
            apiMessage.addFriend(new IReqCallback() {
                @Override
                public void deliverResponse(BaseResponse datas) {
                    handleAddFriend((RespAddFriend) datas);
                }

                public void handleAddFriend(RespAddFriend resp) {
                    // Only a reply carrying a user with is_friend 1 updates the contact,
                    // new-friend and phone-contact tables and posts ADD_AGAIN_SUCCESS, which makes
                    // the activity reload the list from the updated table. Any other reply,
                    // including one with missing parts, is shown as a request waiting for the
                    // other user.
                    if (resp != null && resp.getResult() != null && resp.getResult().getData() != null
                            && resp.getResult().getData().getUser() != null && resp.getResult().getData().getUser().getIs_friend() == 1) {
                        NewFriendModel newFriend = resp.getResult().getData().getUser();
                        //联系人数据表更新为“是联系人”
                        ContactDBHelper.save(new ContactModel(newFriend));
                        //新朋友数据表更新为“已同意”
                        NewFriendDBHelper.updateState(newFriend.getId(), NewFriendDBHelper.State.added);
                        //手机联系人数据表更新为“是联系人”
                        PhoneContactDBHelper.updateRegistration(newFriend.getId(), PhoneContactDBHelper.State.registed_added);

                        //通知重新添加成功
                        LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.ADD_AGAIN_SUCCESS);
                        entity.setTag(newFriend);
                        LuckyEventBusEntity.post(entity);
                    } else { //已发送请求，等待对方同意
                        showRequestSentDialog();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, params);
        }

        private void showRequestSentDialog() {
            String title = host.getResources().getString(R.string.request_sended);
            String desc = host.getResources().getString(R.string.response_wait);
            DialogAlert.showAlert(host, R.drawable.ic_ok_blue, title, desc);
        }

        public void invite() {
            // Reads the phone number from the holder's item, cast to the table model, and passes
            // it to the invite share with the fixed argument "1".
            ShareManager.shareInvite((Activity) host, "1", ((PhoneContactModelDB) item).getPhone());
        }
    }

    /**
     * The three button looks chosen in bindContact; setStateButton switches on them.
     */
    public enum State { //手机联系人状态
        /**
         * 已添加
         */
        registed_added,
        /**
         * 未添加
         */
        registed_not_add,
        /**
         * 未注册
         */
        not_registed
    }

    /**
     * 上次同步时间的存储键
     */
    public final String lastUpdateTimeKey = "db_phone_contact_update_time" + AccountManager.getUserId();

    /**
     * Launches this activity from any BaseView with a plain intent that carries no extras.
     */
    public static void start(BaseView baseView) {
        Intent intent = new Intent(baseView.getActivity(), PhoneContactListActivity.class);
        baseView.startActivity(intent);
    }

    @Override
    protected boolean showBack() {
        return true;
    }
}
