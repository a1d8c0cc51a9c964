/*
 * Shows notifications as a paged list built on BaseListActivity. createAdapter supplies a
 * FooterAdapter whose rows all use one NotificationViewHolder layout. loadData fetches page p
 * through a lazily created ApiRadio and hands the results to onDataLoaded with the same page
 * number. Each row shows the acting user's avatar and name, the time and the text, and tapping the
 * avatar or name opens that user's profile.
 */
package com.ixronix.lucky.app.ui.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.adapter.BaseRecyclerAdapter;
import com.common.adapter.FooterAdapter;
import com.common.adapter.ViewClickListener;
import com.common.api.BaseResult;
import com.common.api.IReqCallback;
import com.common.util.TimeUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiRadio;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.radio.MNotification;
import com.ixronix.lucky.bean.radio.RespNotifications;

import java.util.ArrayList;

/**
 * 功能 : 消息提醒
 */
public class NotificationActivity extends BaseListActivity {


    @Override
    protected boolean hasTitleBar() {
        return true;
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle("消息提醒");
        titleBar.showBackButton();
    }

    private ApiRadio api;


    /**
     * Built on first use with the list screen's request tag.
     */
    public ApiRadio getApi() {
        if (api == null) {
            api = new ApiRadio(tag);
        }
        return api;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new NotificationAdapter(this);
    }

    /**
     * Static, so it holds no reference to the activity. onCreateItemHolder ignores viewType, so
     * every row is a NotificationViewHolder.
     */
    static class NotificationAdapter extends FooterAdapter<MNotification> {

        public NotificationAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new NotificationViewHolder(context);
        }
    }


    private static class NotificationViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;

        @Override
        public void setItem(Object item) {
            bind((MNotification) item);
        }

        public NotificationViewHolder(Context context) {
            super(context, inflate(context, R.layout.item_notification_like));
            avatarView = (ImageView) getView(R.id.iv_avatar);
            nameView = (TextView) getView(R.id.tv_name);
            timeView = (TextView) getView(R.id.tv_time);
            contentView = (TextView) getView(R.id.tv_content);
            // Only the avatar and the name are clickable, and both share one listener.
            avatarView.setOnClickListener(clickListener);
            nameView.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                // Reads the holder's current item at click time, so a recycled row opens the user
                // it now shows. Clicks do nothing when there is no item or no operate_user.
                if (NotificationViewHolder.this.item == null
                        || ((MNotification) NotificationViewHolder.this.item).operate_user == null) {
                    return;
                }
                if (v == NotificationViewHolder.this.avatarView || v == NotificationViewHolder.this.nameView) {
                    LuckyActivityUtils.startUserInfo(NotificationViewHolder.this.context,
                            ((MNotification) NotificationViewHolder.this.item).operate_user.getId());
                }
            }
        };

        public void bind(MNotification notification) {
            contentView.setText(notification.content);
            timeView.setText(TimeUtils.formatTime(notification.created_at));

            MUser user = notification.operate_user;
            // Without an operate_user, the avatar and name are cleared so a recycled row does not
            // keep an earlier user's picture or name.
            if (user == null) {
                avatarView.setImageDrawable(null);
                nameView.setText(null);
                return;
            }
            loadImage(avatarView, user.avatar);
            nameView.setText(user.getName());
        }
    }


    @Override
    protected void loadData(final int p) {
        // Without a network, the error view is shown and stopLoading ends the loading state at
        // once, with no request sent.
        if (!isNetworkAvailable()) {
            showNetworkError();
            stopLoading();
        } else {
            getApi().getNotifications(new IReqCallback<RespNotifications>() {
                @Override
                public void deliverResponse(RespNotifications response) {
                    // Both callbacks return early once the activity is destroyed, before touching
                    // the list.
                    if (destroyed) {
                        return;
                    }
                    stopLoading();
                    // A null response or result ends loading without calling onDataLoaded, so the
                    // list keeps what it already had.
                    if (response == null || response.getResult() == null) {
                        return;
                    }
                    BaseResult<MNotification> result = response.getResult();
                    ArrayList<MNotification> list = result.getDatas();
                    onDataLoaded(list, p);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (destroyed) {
                        return;
                    }
                    // On error only the loading state is stopped; no error view is shown.
                    stopLoading();
                }
            }, p);
        }
    }
}
