package com.ixronix.lucky.app.chat.ui.conversation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.common.util.DefaultImages;
import com.common.util.TimeFormatUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.message.MConversation;
import com.ixronix.lucky.bean.message.MConversationDB;

import java.util.List;

/**
 * Lists conversations and fires a load-more callback when scrolling down near the end of the list.
 */
public class ConversationListAdapter extends RecyclerView.Adapter {

    private final int TYPE_ITEM = 1;
    private final int TYPE_PROGRESS = 0;
    private List<MConversationDB> conversations;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private boolean loadingMore;
    private int lastVisibleItem, firstVisibleItem;
    /**
     * Number of items from the end at which loading more is triggered.
     */
    private int loadMoreThreshold = 1;

    private OnLoadMoreListener loadMoreListener;

    public ConversationListAdapter(Context context, final List<MConversationDB> conversationList, final RecyclerView recyclerView) {
        this.context = context;
        EventBus.getDefault().register(this);
        this.conversations = conversationList;
        // Load-more detection needs a linear layout manager; other managers never trigger it.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisibleItem = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // load more only while scrolling down near the end of the list
                    if (!loadingMore && firstVisibleItem <= lastVisibleItem + loadMoreThreshold && dy > 0) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Stays true until resetLoadingMore is called, so one scroll burst
                        // triggers at most one load.
                        loadingMore = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is a conversation item, so the progress holder is never created.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, parent, false);
            vh = new ConversationViewHolder(v, itemClickListener, itemLongClickListener);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConversationViewHolder) {
            ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
            MConversationDB conversationDB = conversations.get(position);
            if (conversationDB != null) {
                viewHolder.conversation = conversationDB;
                // Null fields keep whatever text the recycled view held before.
                if (conversationDB.getLast_message_content() != null) {
                    viewHolder.lastMessageView.setText(conversationDB.getLast_message_content());
                }
                viewHolder.timeView.setText(TimeFormatUtils.formatMicroTimestamp(conversationDB.getLast_message_created_at()));
                if (conversationDB.getName() != null) {
                    viewHolder.nameView.setText(conversationDB.getName());
                }
                if (conversationDB.getAvatar() != null) {
                    DefaultImages.loadImage(context, viewHolder.avatarView, conversationDB.getAvatar(), DefaultImages.DEFAULT_AVATAR);
                }
                // Counts above 99 show as "99+"; zero or less hides the badge. For example 150
                // shows "99+", 5 shows "5".
                if (conversationDB.getUnread_count() > 99) {
                    viewHolder.unreadView.setVisibility(View.VISIBLE);
                    viewHolder.unreadView.setText("99+");
                } else if (conversationDB.getUnread_count() > 0) {
                    viewHolder.unreadView.setVisibility(View.VISIBLE);
                    viewHolder.unreadView.setText(String.valueOf(conversationDB.getUnread_count()));
                } else {
                    viewHolder.unreadView.setVisibility(View.GONE);
                }
            }
        } else {
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    public void resetLoadingMore() {
        loadingMore = false;
    }

    @Override
    public int getItemCount() {
        return conversations == null ? 0 : conversations.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public MConversationDB conversation;
        public ImageView avatarView;
        public TextView nameView;
        public TextView lastMessageView;
        public TextView timeView;
        public TextView unreadView;

        protected OnItemClickListener itemClickListener;
        protected OnItemLongClickListener itemLongClickListener;

        public ConversationViewHolder(View v, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(v);
            this.itemClickListener = itemClickListener;
            this.itemLongClickListener = itemLongClickListener;

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            // Runs before any conversation is bound, so the tag is always null here.
            v.setTag(conversation);

            avatarView = v.findViewById(R.id.avatar_iv);
            unreadView = v.findViewById(R.id.unread_num_tv);
            nameView = v.findViewById(R.id.name_tv);
            lastMessageView = v.findViewById(R.id.last_msg_tv);
            timeView = v.findViewById(R.id.time_tv);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Consumed when a long-press listener handled it, so no click follows.
            return itemLongClickListener != null;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Unregisters the adapter from the bus the first time any holder is recycled, not when the
        // adapter is dropped.
        EventBus.getDefault().unregister(this);
        super.onViewRecycled(holder);
    }


    public void onEventMainThread(MConversation conversation) {
    }

    /**
     * Replaces the list by reference; the caller's list becomes the adapter's backing list.
     */
    public void setConversations(List<MConversationDB> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    public List<MConversationDB> getConversations() {
        return conversations;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
