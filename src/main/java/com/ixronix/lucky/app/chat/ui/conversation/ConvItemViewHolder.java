package com.ixronix.lucky.app.chat.ui.conversation;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.account.AccountManager;
import com.common.base.BaseView;
import com.common.util.DefaultImages;
import com.common.util.TimeFormatUtils;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.ui.dialog.DeleteDialog;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.utils.LuckyUtils;

/**
 * 会话消息
 */
public class ConvItemViewHolder extends BaseViewHolders.BaseHolder {
    public ImageView avatarView;
    public TextView unreadView;
    public TextView nameView;
    public TextView lastMsgView;
    public TextView timeView;

    @Override
    public void setData(Object data) {
        bindConversation((MConversationDB) data);
    }

    public ConvItemViewHolder(BaseView context, View itemView) {
        super(context, itemView);
        avatarView = findView(R.id.avatar_iv);
        unreadView = findView(R.id.unread_num_tv);
        nameView = findView(R.id.name_tv);
        lastMsgView = findView(R.id.last_msg_tv);
        timeView = findView(R.id.time_tv);
    }

    public void bindConversation(final MConversationDB conversation) {
        super.setData(conversation);
        // INVISIBLE and not GONE, so the row keeps its height when there is no last message.
        if (TextUtils.isEmpty(conversation.getLast_message_content())) {
            lastMsgView.setVisibility(View.INVISIBLE);
        } else {
            lastMsgView.setVisibility(View.VISIBLE);
            lastMsgView.setText(conversation.getLast_message_content());
        }
        // The time is always set, even when there is no last message.
        timeView.setText(TimeFormatUtils.formatMicroTimestamp(conversation.getLast_message_created_at()));
        if (conversation.getName() != null) {
            nameView.setText(conversation.getName());
        }
        if (conversation.getAvatar() != null) {
            DefaultImages.load(host, avatarView, conversation.getAvatar(), DefaultImages.DEFAULT_AVATAR);
        }


        // Counts over 99 show as "99+" to fit the badge. A count of zero or less hides it.
        if (conversation.getUnread_count() > 99) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText("99+");
        } else if (conversation.getUnread_count() > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(String.valueOf(conversation.getUnread_count()));
        } else {
            unreadView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a conversation requires the share step to be done. Otherwise the share
                // prompt is shown and the tap does nothing else.
                if (isShareAvailable()) {
                    LuckyUtils.openConversation(host, conversation);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.DEL_CONV);
                entity.setTag(conversation);
                DeleteDialog.show(host.getActivity().getFragmentManager(), entity);
                // Returning false means the long press is not consumed by this listener.
                return false;
            }
        });
    }

    private boolean isShareAvailable() {
        // When sharing is not done, this shows the first-chat share with argument "2" and returns
        // false.
        if (AccountManager.getUser().hasShareApp()) {
            return true;
        } else {
            ShareManager.shareFirstChat(host, "2");
            return false;
        }
    }
}
