/*
 * Shows notifications as a paged list with load-more. BaseListActivity calls requestData for each
 * page; after a network check it asks ApiRadio for that page, and the callback stops the loading
 * state and hands the result's datas to showData unless the screen is already destroyed. Each row
 * shows the text, the time and the acting user's avatar and name, and a tap opens that user.
 */
package com.ixronix.lucky.app.ui.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.common.util.TimeFormatUtils;
import com.common.view.FooterAdapter;
import com.common.view.BaseViewHolders;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiRadio;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.MNotification;
import com.ixronix.lucky.bean.feed.RespNotifications;

import java.util.ArrayList;

public class NotificationActivity extends BaseListActivity {

    private ApiRadio apiRadio;

    public static void start(BaseView view) {
        view.startActivity(NotificationActivity.class);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    protected void configToolBar() {
        super.configToolBar();
        setTitle(R.string.alert_attention);
        mToolbar.resetStyle();
    }

    /**
     * Created on first use and bound to mVolleyTag, then reused for every page.
     */
    public ApiRadio getApiRadio() {
        if (apiRadio == null) {
            apiRadio = new ApiRadio(mVolleyTag);
        }
        return apiRadio;
    }
    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        recyclerView.setEnableLoadingMore(true);
    }
    @Override
    protected BaseViewHolders createAdapter() {
        return new NotificationAdapter(this);
    }

    @Override
    protected void requestData(final int page) {

        // Offline, no request is sent, but finishLoading still runs so the list does not stay in
        // its loading state.
        if (!hasNetwork()) {
            toastNoNetwork();
            finishLoading();
            return;
        }

        getApiRadio().getRadioNotifications(new IReqCallback() {

            @Override
            public void deliverResponse(BaseResponse resp) {
                showNotifications((RespNotifications) resp);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A response can arrive after the screen is gone, so the UI is touched only while
                // isDestroy is false.
                if (!isDestroy) {
                    finishLoading();
                }
            }

            public void showNotifications(RespNotifications result) {
                if (!isDestroy) {
                    finishLoading();
                    // A null response or null inner result still ends loading but leaves the list
                    // as it was.
                    if (result != null && result.getResult() != null) {
                        ArrayList<MNotification> data = result.getResult().getDatas();
                        showData(data, page);
                    }

                }
            }
        }, page, 3);
    }

    /**
     * Only when LogUtil.isDebug() is true are nine blank MNotification entries appended; otherwise
     * the list is left alone.
     */
    public void fillPlaceholders(ArrayList<MNotification> datas) {
        if (LogUtil.isDebug()) {
            if (AndroidUtils.isEmpty(datas))
                datas = new ArrayList<>();
            datas.add(new MNotification());
            datas.add(new MNotification());
            datas.add(new MNotification());
            datas.add(new MNotification());
            datas.add(new MNotification());
            datas.add(new MNotification());
            datas.add(new MNotification());
            datas.add(new MNotification());
            datas.add(new MNotification());
        }
    }


    static class NotificationAdapter extends FooterAdapter<MNotification> {
        public NotificationAdapter(BaseView view) {
            super(view);
        }

        @Override
        public BaseViewHolders.BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new NotificationViewHolder(host);
        }
    }

    private static class NotificationViewHolder extends BaseViewHolders.BaseHolder<MNotification> {

        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        RelativeLayout container;

        public NotificationViewHolder(BaseView baseView) {
            // Every row inflates item_notification_like.
            super(baseView, inflateItemView(baseView, R.layout.item_notification_like));
            avatarView=findView(R.id.iv_avatar);
            nameView=findView(R.id.tv_name);
            timeView=findView(R.id.tv_time);
            contentView=findView(R.id.tv_content);
            // clickListener is a field initializer, which runs before this constructor body, so it
            // is already set here.
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void setData(MNotification data) {
            contentView.setText(data.content);
            // created_at is turned into a String before being formatted as a time of day.
            timeView.setText(TimeFormatUtils.formatTimeOfDay(String.valueOf(data.created_at)));
            MUser user = data.operate_user;
            // Without a user the avatar and name are cleared so a reused row does not keep the
            // previous user's details.
            if (user != null) {
                loadThumb(avatarView, user.avatar);
                nameView.setText(user.getName());
            } else {
                avatarView.setImageDrawable(null);
                nameView.setText("");
            }
        }
        private SingleClickListener clickListener =new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // item is the one bound last, so the click opens the user in the current row.
                // Rows with no user ignore the tap.
                if (item != null && item.operate_user != null) {
                    LuckyActivityUtils.openUser(host, item.operate_user.getId());
                }
            }
        };
    }
}
