/*
 * Shows one event and its entries in a paged list. createAdapter builds a header holder and an
 * entry adapter, with the header's view added as the adapter's header. requestData fetches one
 * page off the main thread and handles the reply on the main thread. Page 1's event fills the
 * header, and every page's entries go to showData. The header keeps its own LinearLayout and
 * rebuilds all its rows on each setData, while EntryHolder binds one recycled row per entry.
 */
package com.ixronix.lucky.app.ui.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.retrofit.ApiRx;
import com.ixronix.lucky.api.retrofit.ErrorHandlerSubscriber;
import com.ixronix.lucky.api.retrofit.RetrofitApiBuilder;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.bean.banner.MAdInfo;
import com.ixronix.lucky.bean.banner.MAward;
import com.ixronix.lucky.bean.banner.RespAdInfos;
import com.ixronix.lucky.utils.BaiduLocationManager;
import com.king.phone.activity.GalleryActivity;
import com.king.phone.model.PhotoItem;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A banner's event: ApiRx.fetchEventInfo with the banner's id (type 0, the user's place), ten a
 * page. Page 1's result.data is the event, whose awards the header shows (picture, title, sponsor,
 * drawn of total); tapping one opens its picture in the gallery. result.datas are the event's
 * entries (picture and title), listed below.
 */
public class BannerDetailsActivity extends BaseListActivity {

    /**
     * Set from the launch extras before any request. It must hold a decimal int, because
     * requestData passes it through Integer.parseInt, which throws NumberFormatException
     * otherwise.
     */
    private String bannerId;
    /**
     * Created in createAdapter and kept, so that a page-1 reply can refill the header directly
     * instead of going through the adapter.
     */
    private HeaderHolder header;

    /**
     * The id travels under STRING_EXTRA, the same key getExtras reads back.
     */
    public static void startWithId(BaseView view, String bannerId) {
        Bundle extras = new Bundle();
        extras.putString(STRING_EXTRA, bannerId);
        view.startActivity(BannerDetailsActivity.class, extras);
    }

    @Override
    public void getExtras(Bundle extras) {
        bannerId = extras.getString(STRING_EXTRA);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        mToolbar.setTitle(R.string.banner_details_title);
        super.initialize(savedInstanceState);
    }

    @Override
    protected BaseViewHolders createAdapter() {
        // The header holder is made first because its itemView must be added to the adapter as a
        // header before the adapter is returned.
        header = new HeaderHolder(this);
        BaseRecyclerAdapter<MAdInfo> entries = new BaseRecyclerAdapter<MAdInfo>(this) {
            @Override
            public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return new EntryHolder(host, parent);
            }
        };
        entries.addHeaderView(header.itemView);
        return entries;
    }

    @Override
    protected void requestData(final int page) {
        // The network call runs on the io scheduler and the callbacks run on the main thread, so
        // onNext and onError can touch views directly.
        RetrofitApiBuilder.createApi(ApiRx.class).fetchEventInfo(Integer.parseInt(bannerId), 0,
                BaiduLocationManager.getLongitude(), BaiduLocationManager.getLatitude(), page, null, 10)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlerSubscriber<RespAdInfos>() {
                    @Override
                    public void onNext(RespAdInfos resp) {
                        // A reply that arrives after the screen is destroyed is dropped, so no
                        // view is touched then.
                        if (isDestroy) {
                            return;
                        }
                        // Only page 1 refreshes the header; later pages only add entries. A page-1
                        // reply without an event leaves the current award rows as they are.
                        if (page == 1 && resp.getResult().getData() != null) {
                            header.setData(resp.getResult().getData());
                        }
                        showData(resp.getResult().getDatas(), page);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first; finishLoading then runs
                        // only while the screen is still alive.
                        super.onError(e);
                        if (!isDestroy) {
                            finishLoading();
                        }
                    }
                });
    }

    /**
     * The event's awards, one row each.
     */
    static class HeaderHolder extends BaseViewHolders.BaseHolder<MAdInfo> {

        /**
         * The header is a vertical LinearLayout made in code rather than inflated; its rows are
         * added in setData.
         */
        HeaderHolder(BaseView host) {
            super(host, new LinearLayout(host.getActivity()));
            ((LinearLayout) itemView).setOrientation(LinearLayout.VERTICAL);
        }

        @Override
        public void setData(MAdInfo event) {
            // All old rows are removed next, so a second page-1 reply replaces the awards instead
            // of stacking a second set. The loop reads event.awards directly, so that list must
            // not be null.
            super.setData(event);
            ((LinearLayout) itemView).removeAllViews();
            for (MAward award : event.awards) {
                // Each award row reuses the entry layout item_banner_details, with the same iv_pic
                // and tv_title views.
                View row = inflateItemView(host, R.layout.item_banner_details, (ViewGroup) itemView);
                loadImage((ImageView) row.findViewById(R.id.iv_pic), award.url_200);
                ((TextView) row.findViewById(R.id.tv_title)).setText(host.getResources().getString(
                        R.string.banner_award, award.title, award.sponsor, award.drawn, award.total));
                row.setOnClickListener(BannerAwardClickListener.create(this, award));
                ((LinearLayout) itemView).addView(row);
            }
        }

        /**
         * Opens the gallery at index 0 of a one-item list built from the award's id and its three
         * picture links: url_200, url_500 and url. The view argument is not read.
         */
        void insideOnClick(MAward award, View view) {
            ArrayList<PhotoItem> photos = new ArrayList<>();
            photos.add(new PhotoItem(award.id, award.url_200, award.url_500, award.url));
            GalleryActivity.launch(host.getActivity(), photos, 0);
        }
    }

    static class EntryHolder extends BaseViewHolders.BaseHolder<MAdInfo> {

        /**
         * Field initializers run after the super constructor has set itemView, so findView can
         * already look inside the inflated row here.
         */
        private final ImageView picView = findView(R.id.iv_pic);
        private final TextView titleView = findView(R.id.tv_title);

        EntryHolder(BaseView host, ViewGroup parent) {
            super(host, inflateItemView(host, R.layout.item_banner_details, parent));
        }

        @Override
        public void setData(MAdInfo entry) {
            super.setData(entry);
            // The picture and title are read from the entry on every bind, so a recycled row
            // always shows the entry it is bound to.
            loadImage(picView, entry.pic);
            titleView.setText(entry.title);
        }
    }
}
