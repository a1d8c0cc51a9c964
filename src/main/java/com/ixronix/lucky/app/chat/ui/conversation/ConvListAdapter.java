/*
 * Recycler adapter for the conversation list. It gives position 0 and the last position fixed view
 * types, and types the rows between them by whether the conversation is special. Only ordinary and
 * special rows get holders here, each with its own layout; every other type is created by the base
 * adapter.
 */
package com.ixronix.lucky.app.chat.ui.conversation;

import android.view.ViewGroup;

import com.common.base.BaseView;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.message.MConversationDB;

/**
 * 会话列表
 */
public class ConvListAdapter extends BaseRecyclerAdapter {

    public static final int VIEW_TYPE_SPECIAL = 1;

    public ConvListAdapter(BaseView baseView) {
        super(baseView);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Position checks come first, so row 0 and the last row get 100 and 101 whatever item they
        // hold. In between, a null item gets 103, and otherwise isSpecial picks VIEW_TYPE_SPECIAL
        // (1) or 102. With two items, position 1 is the last and gets 101; with one item, position
        // 0 gets 100.
        if (position == 0) {
            viewType = 100;
        } else if (position == getItemCount() - 1) {
            viewType = 101;
        } else {
            MConversationDB item = (MConversationDB) getItem(position);
            if (item == null) {
                viewType = 103;
            } else {
                int type = item.getType();
                if (item.isSpecial()) {
                    viewType = VIEW_TYPE_SPECIAL;
                } else {
                    viewType = 102;
                }
            }
        }
        return viewType;
    }

    @Override
    public BaseViewHolders.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolders.BaseHolder holder = null;
        switch (viewType) {
            case 102:
                holder = new ConvItemViewHolder(baseView, inflate(R.layout.conversation_list_item, parent));
                break;
            case VIEW_TYPE_SPECIAL:
                holder = new SConvItemViewHolder(baseView, inflate(R.layout.conversation_list_item_special, parent));
                break;
            default:
                break;
        }
        // Types without a case above, such as 100, 101 and 103, get the base adapter's holder.
        if (holder == null) {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolders.BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
