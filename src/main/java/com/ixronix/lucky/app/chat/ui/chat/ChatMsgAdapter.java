/*
 * Feeds a chat ListView from a list of MMessageDB rows, choosing one of five row layouts per
 * message from its type and from whether the signed-in user sent it. getView reuses a recycled
 * row's tagged holder or inflates a new one, then calls bind, which fills the avatar, time, text
 * and send-status views and attaches tap and long-press handlers. Rows are kept in order by a
 * binary-search insert, while info rows are appended. An info row for error code 20301 opens an
 * add-friend dialog whose send action posts a friend request through the message API and then
 * shows a confirmation alert.
 */
package com.ixronix.lucky.app.chat.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.DefaultImages;
import com.common.util.TimeFormatUtils;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.api.param.MessageParams;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.dialog.DialogAddUser;
import com.ixronix.lucky.app.ui.dialog.DialogAlert;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.MMessageDB;
import com.ixronix.lucky.bean.message.RespAddFriend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {
    /**
     * Used as the local conversation lookup key, as the conv id of info rows, and as the user id
     * sent in add-friend requests.
     */
    private String conversationId;
    /**
     * Built on the first showAddFriendDialog call and only reshown afterwards, so the name it
     * shows is fixed at that first call.
     */
    private DialogAddUser addUserDialog;
    /**
     * Stored by reference, so the insert, append, remove and replace methods change the caller's
     * list too; insertMessage assumes the list is already sorted by compareTo.
     */
    private List<MMessageDB> messages = new ArrayList();
    private BaseView fragment;
    private ChatMsgAdapter.ClickListener clickListener;
    /**
     * Must equal the number of MessageViewType constants, because ListView requires every value
     * from getItemViewType to lie between 0 and this count minus one.
     */
    private int VIEW_TYPE_COUNT = 5;
    /**
     * Read once here, so isComingMessage keeps comparing against the account that was signed in
     * when the adapter was built.
     */
    private String currentUserId;
    private static String resendTag;
    private static String sendingTag;
    private static String failTag;

    public ChatMsgAdapter(BaseView fragment) {
        this.fragment = fragment;
        this.currentUserId = AccountManager.getUserId();
    }

    public List<MMessageDB> getMessages() {
        return this.messages;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must notify.
     */
    public void setMessages(List<MMessageDB> messages) {
        this.messages = messages;
    }

    public void setClickListener(ChatMsgAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The message type picks the row. HELLO and TEXT split by whether the message came from someone
     * else; INFO is -99. Any other type falls back to the incoming hello row.
     */
    public int getItemViewType(int position) {
        MMessageDB baseMessage = this.messages.get(position);
        MessageViewType viewType = MessageViewType.ComeHello;
        switch (baseMessage.getType()) {
            case ChatMsgAdapter.MsgType.HELLO:
                viewType = this.isComingMessage(baseMessage) ? MessageViewType.ComeHello : MessageViewType.Tohello;
                break;
            case ChatMsgAdapter.MsgType.TEXT:
                viewType = this.isComingMessage(baseMessage) ? MessageViewType.ComeText : MessageViewType.ToText;
                break;
            case ChatMsgAdapter.MsgType.INFO:
                viewType = MessageViewType.Info;
        }
        return viewType.getValue();
    }

    public int getViewTypeCount() {
        return this.VIEW_TYPE_COUNT;
    }

    /**
     * This equality check decides the direction of both hello and text rows.
     */
    boolean isComingMessage(MMessageDB message) {
        return !message.getSender_id().equals(this.currentUserId);
    }

    public int getCount() {
        // Only this method tolerates a null list; getItem and getView index it directly.
        return this.messages == null ? 0 : this.messages.size();
    }

    public Object getItem(int position) {
        return this.messages.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they shift whenever insertMessage places a row before others.
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final MMessageDB baseMessage = this.messages.get(position);
        ChatMsgAdapter.BaseHolder holder = null;
        int viewType = this.getItemViewType(position);
        // Each branch inflates a holder only when no recycled view is given; otherwise it relies
        // on ListView passing a view of the same type, so the tag is the matching holder.
        if (viewType == MessageViewType.ComeHello.getValue()) {
            if (convertView == null) {
                holder = new ChatMsgAdapter.ComeHelloHolder(this.fragment);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (ChatMsgAdapter.BaseHolder) convertView.getTag();
            }
        } else if (viewType == MessageViewType.Tohello.getValue()) {
            if (convertView == null) {
                holder = new ChatMsgAdapter.TohelloHolder(this.fragment);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (ChatMsgAdapter.BaseHolder) convertView.getTag();
            }
        } else if (viewType == MessageViewType.ComeText.getValue()) {
            if (convertView == null) {
                holder = new ChatMsgAdapter.ComeTextHolder(this.fragment);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (ChatMsgAdapter.BaseHolder) convertView.getTag();
            }
        } else if (viewType == MessageViewType.ToText.getValue()) {
            if (convertView == null) {
                holder = new ChatMsgAdapter.ToTextHolder(this.fragment);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (ChatMsgAdapter.BaseHolder) convertView.getTag();
            }
        } else if (viewType == MessageViewType.Info.getValue()) {
            if (convertView == null) {
                holder = new ChatMsgAdapter.InfoHolder(this.fragment);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (ChatMsgAdapter.BaseHolder) convertView.getTag();
            }
        } else if (convertView == null) {
            holder = new ChatMsgAdapter.ComeHelloHolder(this.fragment);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ChatMsgAdapter.BaseHolder) convertView.getTag();
        }


            // Rebinding reattaches listeners for the current message, since a recycled view still
            // carries the previous row's handlers.
            holder.bind(baseMessage);
        return convertView;
    }

    /**
     * Forwards avatar taps to the listener given to setClickListener; taps do nothing while no
     * listener is set.
     */
    private void bindAvatarClick(ImageView avatarView, final MMessageDB message) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ChatMsgAdapter.this.clickListener != null) {
                    ChatMsgAdapter.this.clickListener.onAvatarClick(message);
                }
            }
        });
    }

    /**
     * Works like bindAvatarClick but reports message taps through onMessageClick.
     */
    private void bindMessageClick(View messageView, final MMessageDB message) {
        messageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ChatMsgAdapter.this.clickListener != null) {
                    ChatMsgAdapter.this.clickListener.onMessageClick(message);
                }
            }
        });
    }

    /**
     * Binary search for the first row that compares greater than msg, then inserts there, so equal
     * rows keep their arrival order. For keys 1,3,3,5 and a new 3: middle 1 is not greater, so
     * start becomes 2; middle 2 is not greater, so start becomes 3; middle 3 is greater, so end
     * becomes 2, and the row goes in at index 3. Only a compareTo result of exactly 1 counts as
     * greater.
     */
    public void insertMessage(MMessageDB msg) {
        if (this.messages == null) {
            this.messages = new ArrayList();
        }
        int start = 0;
        int end = this.messages.size() - 1;
        int middle = (end - start) / 2 + start;
        int size = this.messages.size();
        if (size <= 0) {
            this.messages.add(msg);

        } else {
            while (end >= start) {
                middle = (end - start) / 2 + start;
                if (this.messages.get(middle).compareTo(msg) == 1) {
                    end = middle - 1;
                } else {
                    start = middle + 1;
                }
            }

            this.messages.add(start, msg);

        }
        this.notifyDataSetChanged();
    }

    /**
     * Only code 20301 adds an info row, appended at the end rather than inserted in sorted order;
     * any other code just refreshes the list.
     */
    public void addInfoMessage(int code) {
        if (code == 20301) {
            MMessageDB info = new MMessageDB();
            long now = System.currentTimeMillis();
            // created_at holds seconds as the text of a double, e.g. now = 1500 ms gives "1.5"; id
            // and msg_id hold the millisecond value itself.
            Double dNow = Double.valueOf(now / 1000d);
            info.setId(String.valueOf(now));
            info.setMsg_id(String.valueOf(now));
            info.setConv_id(this.conversationId);
            info.setHas_been_read(true);
            info.setContent(this.fragment.getResources().getString(R.string.check_need_friend));
            info.setType(MsgType.INFO);
            // Storing the code lets InfoHolder attach the add-friend tap to this row.
            info.setError(code);
            info.setCreated_at(String.valueOf(dNow));
            this.messages.add(info);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Copies the text shown at press time, not at bind time; returning true consumes the press so
     * no click follows.
     */
    protected void bindCopyOnLongClick(final TextView textView) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) ChatMsgAdapter.this.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy", textView.getText().toString());
                cm.setPrimaryClip(clip);
                ChatMsgAdapter.this.fragment.toast(R.string.copy_successful);
                return true;
            }
        });
    }

    /**
     * The dialog's send action passes the typed text to sendFriendRequest; the name is empty when
     * no stored conversation matches conversationId.
     */
    public void showAddFriendDialog() {
        if (addUserDialog == null) {
            MConversationDB conversationDB = ConvDBHelper.getInstance().findByConvId(conversationId);
            String name = conversationDB == null ? "" : conversationDB.getName();
            addUserDialog = DialogAddUser.showDialogForUser(fragment, name);
            addUserDialog.setOnSendClickListener(new DialogAddUser.OnSendClickListener() {
                @Override
                public void onSend(String content) {
                    sendFriendRequest(content);
                }
            });
        } else {
            addUserDialog.show();
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Matches on getId, removes only the first match, and does not notify the list view.
     */
    public void removeMessage(String msg_id) {
        Iterator<MMessageDB> iter = messages.iterator();
        while (iter.hasNext()) {
            if (msg_id.equals(iter.next().getId())) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * Swaps in the new row at the position of the first getId match, without re-sorting or
     * notifying.
     */
    public void replaceMessage(String msg_id, MMessageDB message) {

        int nums = this.getCount();
        for (int i = 0; i < nums; i++) {
            if (msg_id.equals(messages.get(i).getId())) {
                messages.remove(i);
                messages.add(i, message);
                break;
            }
        }
    }

    /**
     * The conversation id is sent as the target user id; a successful response shows the
     * sent-request alert.
     */
    private void sendFriendRequest(String content) {
        MessageParams params = new MessageParams();
        params.setUserId(this.conversationId).setContent(content).setRequestVia(0);
        new ApiMessage("111").addFriend(new IReqCallback<RespAddFriend>() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void deliverResponse(RespAddFriend respAddFriend) {
                showRequestSentDialog();
            }
        }, params);
    }

    private void showRequestSentDialog() {
        String sended = this.fragment.getResources().getString(R.string.request_sended);
        String wait = this.fragment.getResources().getString(R.string.response_wait);
        DialogAlert.showAlert(fragment, Integer.valueOf(R.drawable.ic_ok_blue), sended, wait);
    }

    /**
     * These values are what getItemViewType returns and what ListView uses to pick recycled rows,
     * so they must stay distinct and within 0 to 4.
     */
    private enum MessageViewType {
        ComeHello(0),
        Tohello(1),
        ComeText(2),
        ToText(3),
        Info(4);

        int value;

        MessageViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Compared against MMessageDB.getType; INFO marks rows built locally by addInfoMessage.
     */
    public static class MsgType {
        public static final int INFO = -99;
        public static final int HELLO = 1;
        public static final int TEXT = 2;

        public MsgType() {
        }
    }

    /**
     * Each holder lives in its view's tag. The base bind stores the message, which
     * ToTextHolder.resendMessage later reads, so that subclass calls super.bind first.
     */
    public abstract static class BaseHolder<T> {
        public View itemView;
        public BaseView fragment;
        T message;

        public BaseHolder() {
        }

        public void bind(T message) {
            this.message = message;
        }
    }

    /**
     * Outgoing text row, whose avatar prefers the signed-in user's own picture over the one stored
     * on the message.
     */
    public class ToTextHolder extends ChatMsgAdapter.BaseHolder<MMessageDB> {
        public ImageView avatarView;
        public TextView timeView;
        public TextView contentView;
        public ImageView sendFailView;
        public ProgressBar progressBar;

        public ToTextHolder(BaseView fragment) {
            this.fragment = fragment;
            this.itemView = View.inflate(fragment.getActivity(), R.layout.to_text_item, null);
            this.initViews();
        }

        /**
         * Each of these ids must exist in to_text_item, or the field stays null and bind fails on
         * it.
         */
        public void initViews() {
            this.avatarView = this.itemView.findViewById(R.id.avatar_iv);
            this.timeView = this.itemView.findViewById(R.id.time_tv);
            this.contentView = this.itemView.findViewById(R.id.content_tv);
            this.sendFailView = this.itemView.findViewById(R.id.send_fail_iv);
            this.progressBar = this.itemView.findViewById(R.id.sending_pb);
        }

        public void bind(final MMessageDB message) {
            super.bind((MMessageDB) message);
            if (message != null) {
                MUser info = AccountManager.getUser();
                if (info != null && info.getAvatar() != null) {
                    DefaultImages.displayImage(this.fragment, avatarView, info.getAvatar(), DefaultImages.DEFAULT_AVATAR);
                } else if (message.getSender_avatar() != null) {
                    DefaultImages.displayImage(this.fragment, avatarView, message.getSender_avatar(), DefaultImages.DEFAULT_AVATAR);
                }
                if (message.getCreated_at() != null) {
                    this.timeView.setText(TimeFormatUtils.formatMicroTimestamp(message.getCreated_at()));
                }
                if (message.getContent() != null) {
                    this.contentView.setText(message.getContent());
                }
                // Send status 0 shows the spinner, 1 hides both views, and 2 shows the failure
                // icon that resends on tap; any other value leaves both views as the recycled row
                // last set them.
                if (message.getMsg_send_status() == 0) {
                    this.sendFailView.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.VISIBLE);
                } else if (message.getMsg_send_status() == 1) {
                    this.sendFailView.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.GONE);
                } else if (message.getMsg_send_status() == 2) {
                    this.progressBar.setVisibility(View.GONE);
                    this.sendFailView.setVisibility(View.VISIBLE);
                    this.sendFailView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ToTextHolder.this.resendMessage();
                        }
                    });
                }
                this.avatarView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        LuckyActivityUtils.openUser(ToTextHolder.this.fragment, message.getSender_id());
                    }
                });
            }

            // Runs outside the null check, so copy-on-long-press is set on every bind.
            ChatMsgAdapter.this.bindCopyOnLongClick(this.contentView);
        }

        /**
         * Posts a MSG_RESEND event tagged with the message stored by the last super.bind.
         */
        public void resendMessage() {
            LuckyEventBusEntity env = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.MSG_RESEND);
            env.setTag(message);
            env.post();
        }
    }

    /**
     * Incoming text row that always shows the sender's avatar from the message and sets
     * copy-on-long-press like the outgoing row.
     */
    public class ComeTextHolder extends ChatMsgAdapter.BaseHolder<MMessageDB> {
        public ImageView avatarView;
        public TextView timeView;
        public TextView contentView;

        public ComeTextHolder(BaseView fragment) {
            this.fragment = fragment;
            this.itemView = View.inflate(fragment.getActivity(), R.layout.come_text_item, null);
            this.initViews();
        }

        public void initViews() {
            this.avatarView = this.itemView.findViewById(R.id.avatar_iv);
            this.timeView = this.itemView.findViewById(R.id.time_tv);
            this.contentView = this.itemView.findViewById(R.id.content_tv);
        }

        public void bind(final MMessageDB message) {
            if (message != null){
                DefaultImages.displayImage(this.fragment, avatarView, message.getSender_avatar(), DefaultImages.DEFAULT_AVATAR);
                if (message.getCreated_at() != null) {
                    this.timeView.setText(TimeFormatUtils.formatMicroTimestamp(message.getCreated_at()));
                }

                if (message.getContent() != null) {
                    this.contentView.setText(message.getContent());
                }
                this.avatarView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        LuckyActivityUtils.openUser(ComeTextHolder.this.fragment, message.getSender_id());
                    }
                });

            }

            ChatMsgAdapter.this.bindCopyOnLongClick(this.contentView);
        }
    }

    /**
     * Outgoing hello row with the same avatar and status handling as ToTextHolder, but its failure
     * icon gets no resend handler and its text no copy action.
     */
    public class TohelloHolder extends ChatMsgAdapter.BaseHolder<MMessageDB> {
        public ImageView avatarView;
        public TextView timeView;
        public TextView contentView;
        public ImageView sendFailView;
        public ProgressBar progressBar;

        public TohelloHolder(BaseView fragment) {
            this.fragment = fragment;
            this.itemView = View.inflate(fragment.getActivity(), R.layout.to_hello_item, null);
            this.initViews();
        }

        public void initViews() {
            this.avatarView = this.itemView.findViewById(R.id.avatar_iv);
            this.timeView = this.itemView.findViewById(R.id.time_tv);
            this.contentView = this.itemView.findViewById(R.id.content_tv);
            this.sendFailView = this.itemView.findViewById(R.id.send_fail_iv);
            this.progressBar = this.itemView.findViewById(R.id.sending_pb);
        }

        public void bind(final MMessageDB message) {
            if (message != null){
                MUser info = AccountManager.getUser();
                if (info != null && info.getAvatar() != null) {
                    DefaultImages.displayImage(this.fragment, avatarView, info.getAvatar(), DefaultImages.DEFAULT_AVATAR);
                } else if (message.getSender_avatar() != null) {
                    DefaultImages.displayImage(this.fragment, avatarView, message.getSender_avatar(), DefaultImages.DEFAULT_AVATAR);
                }
                if (message.getCreated_at() != null) {
                    this.timeView.setText(TimeFormatUtils.formatMicroTimestamp(message.getCreated_at()));
                }
                if (message.getContent() != null) {
                    this.contentView.setText(message.getContent());
                }
                if (message.getMsg_send_status() == 0) {
                    this.sendFailView.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.VISIBLE);
                } else if (message.getMsg_send_status() == 1) {
                    this.sendFailView.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.GONE);
                } else if (message.getMsg_send_status() == 2) {
                    this.progressBar.setVisibility(View.GONE);
                    this.sendFailView.setVisibility(View.VISIBLE);
                }

                this.avatarView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        LuckyActivityUtils.openUser(TohelloHolder.this.fragment, message.getSender_id());
                    }
                });
            }
        }
    }

    /**
     * Incoming hello row showing the sender's avatar, time and text; tapping the avatar opens the
     * sender's profile, and there is no copy action.
     */
    public class ComeHelloHolder extends ChatMsgAdapter.BaseHolder<MMessageDB> {
        public ImageView avatarView;
        public TextView timeView;
        public TextView contentView;

        public ComeHelloHolder(BaseView fragment) {
            this.fragment = fragment;
            this.itemView = View.inflate(fragment.getActivity(), R.layout.come_hello_item, null);
            this.initViews();
        }

        public void initViews() {
            this.avatarView = this.itemView.findViewById(R.id.avatar_iv);
            this.timeView = this.itemView.findViewById(R.id.time_tv);
            this.contentView = this.itemView.findViewById(R.id.content_tv);
        }

        public void bind(final MMessageDB message) {
            if (message != null) {
                DefaultImages.displayImage(this.fragment, avatarView, message.getSender_avatar(), DefaultImages.DEFAULT_AVATAR);
                if (message.getCreated_at() != null) {
                    this.timeView.setText(TimeFormatUtils.formatMicroTimestamp(message.getCreated_at()));
                }

                if (message.getContent() != null) {
                    this.contentView.setText(message.getContent());
                }

                this.avatarView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        LuckyActivityUtils.openUser(ComeHelloHolder.this.fragment, message.getSender_id());
                    }
                });
            }

        }
    }

    /**
     * Shows the info text, and only rows carrying error 20301 get a tap that opens the add-friend
     * dialog.
     */
    public class InfoHolder extends ChatMsgAdapter.BaseHolder<MMessageDB> {
        public TextView contentView;

        public InfoHolder(BaseView fragment) {
            this.fragment = fragment;
            this.itemView = View.inflate(fragment.getActivity(), R.layout.info_item, null);
            this.initViews();
        }

        public void initViews() {
            this.contentView = this.itemView.findViewById(R.id.content_tv);
        }

        public void bind(MMessageDB baseMessage) {
            if (baseMessage != null && baseMessage.getContent() != null) {
                this.contentView.setText(baseMessage.getContent());
            }

            if (baseMessage.getError() == 20301) {
                this.contentView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ChatMsgAdapter.this.showAddFriendDialog();
                    }
                });
            }

        }
    }

    /**
     * Receives the taps routed by bindAvatarClick and bindMessageClick; it is set through
     * setClickListener and may be null.
     */
    public interface ClickListener {
        void onMessageClick(MMessageDB message);

        void onAvatarClick(MMessageDB message);
    }
}
