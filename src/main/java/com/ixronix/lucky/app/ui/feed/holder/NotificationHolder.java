/*
 * Shows a bar with a count of received notifications and the avatar of the model's user as its
 * thumbnail. It starts hidden and becomes visible only when bound to a model whose count is above
 * zero. refresh rebinds the stored model, so a changed count on that same object shows up.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.message.SquareLikeModel;

public class NotificationHolder extends BaseViewHolders.BaseHolder {
    private ImageView thumbView;
    private TextView countView;
    private View container;

    @Override
    public void setData(Object object) {
        bindModel((SquareLikeModel) object);
    }

    public NotificationHolder(BaseView host) {
        super(host, inflateItemView(host, R.layout.item_square_notification));
        itemView.setVisibility(View.GONE);

        container = findView(R.id.l_notification);
        thumbView = findView(R.id.iv_thumb);
        countView = findView(R.id.tv_count);
    }

    public void bindModel(SquareLikeModel model) {
        // Stored directly, so refresh can rebind the same object.
        item = model;
        if (model == null || model.getNum() <= 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            MUser user = model.getUser();
            if (user != null) {
                loadThumb(thumbView, user.getAvatar());
            }
            // The receive_notification string is formatted with the count as its argument.
            countView.setText(String.format(host.getResources().getString(R.string.receive_notification), model.getNum()));
        }
    }

    public void refresh() {
        bindModel((SquareLikeModel) item);
    }

    /**
     * The listener goes on the inner l_notification view, not on the whole item.
     */
    public void setContainerClickListener(View.OnClickListener listener) {
        container.setOnClickListener(listener);
    }
}
