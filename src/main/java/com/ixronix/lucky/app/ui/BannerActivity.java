package com.ixronix.lucky.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiBanner;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.util.MsgNumManager;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.other.BannerModel;
import com.ixronix.lucky.bean.other.RespBanner;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The banner page: the banners one under another, each opening where its route leads. Opening it
 * reads the banner conversation (sub type 1), on the io thread.
 */
public class BannerActivity extends BaseLuckyActivity {

    private LinearLayout bannerLayout;

    public static void start(BaseView view) {
        view.startActivity(BannerActivity.class);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_banner;
    }

    @Override
    public void findViews() {
        bannerLayout = findView(R.id.ll_banners);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        mToolbar.setTitle(R.string.banner_title);
        Observable.create(BannerAction.getInstance())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        new ApiBanner(mVolleyTag).getBanners(new IReqCallback<RespBanner>() {
            @Override
            public void deliverResponse(RespBanner response) {
                if (!isDestroy && response.getResult().getDatas() != null) {
                    for (BannerModel banner : response.getResult().getDatas()) {
                        addBanner(banner);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, 1);
    }

    private void addBanner(final BannerModel banner) {
        ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.item_banner_pic, bannerLayout, false);
        loadImage(view, banner.getPic());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyUtils.openBanner(BannerActivity.this, banner);
            }
        });
        bannerLayout.addView(view);
    }

    static void markConversationRead(Subscriber subscriber) {
        // null while the conversation table is not there yet: nothing to mark then
        List<?> conversations = ConvDBHelper.getInstance().findByColumn("sub_type", "1");
        for (Object conversation : conversations == null ? Collections.emptyList() : conversations) {
            ((MConversationDB) conversation).setUnread_count(0);
            ConvDBHelper.save((MConversationDB) conversation);
        }
        MsgNumManager.refreshUnreadCount();
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REFRESH_CONV_LIST);
    }
}
