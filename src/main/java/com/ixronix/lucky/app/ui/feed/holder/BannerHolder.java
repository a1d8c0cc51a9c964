/*
 * Shows a looping image carousel with a dot indicator that auto-advances every six seconds while
 * the hosting fragment is resumed. bindBanners builds a new adapter on each call, stopping the
 * previous adapter's timer first. The inner adapter creates one ImageView per page, opens a banner
 * on click, and pauses auto-scroll while a finger is down on a page. The adapter reads and writes
 * the holder's pager field and host directly, and release tears both down.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.app.Fragment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.view.BaseViewHolders;
import com.common.widget.MViewPager;
import com.common.widget.viewpagerindicator.CirclePageIndicator;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.bean.other.BannerModel;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;

public class BannerHolder extends BaseViewHolders.BaseHolder {

    @BindView(R.id.vp_banners)
    MViewPager mVpBanners;
    @BindView(R.id.indicator_dot)
    CirclePageIndicator mDot;

    private BannerAdapter adapter;

    @Override
    public void setData(Object o) {
        bindBanners((ArrayList<BannerModel>) o);
    }

    public BannerHolder(BaseView host) {
        this(host, inflateItemView(host, R.layout.banner_layout));
    }

    public BannerHolder(BaseView host, View itemView) {
        super(host, itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindBanners(ArrayList<BannerModel> banners) {
        // A null or empty list hides the whole item and leaves any earlier adapter in place.
        if (AndroidUtils.isEmpty(banners)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Stops the old adapter's pending scroll before replacing it, so two timers never advance
        // the same pager.
        if (adapter != null) {
            if (adapter.handler != null) {
                adapter.handler.removeCallbacks(adapter.autoScrollTask);
            }
            adapter.autoScrollTask = null;
        }
        itemView.setVisibility(View.VISIBLE);
        mVpBanners.getLayoutParams().height = getBannerHeight();
        adapter = new BannerAdapter(host, banners);
        mVpBanners.setAdapter(adapter);
        // The pager receives its adapter before the indicator is attached to it.
        mDot.setViewPager(mVpBanners);
        adapter.scheduleAutoScroll();

        mDot.setRadius(AppContext.dpToPx(4.0F));
        mDot.setPageColor(0x60ffffff);
        // A single banner has nothing to page through, so its dot is hidden; scheduleAutoScroll
        // likewise posts nothing for fewer than two pages.
        if (banners.size() <= 1) {
            mDot.setVisibility(View.GONE);
        } else {
            mDot.setVisibility(View.VISIBLE);
        }
    }

    class BannerAdapter extends PagerAdapter implements View.OnTouchListener {

        private ArrayList<BannerModel> banners;
        private Fragment fragment;
        private MotionEvent lastTouchEvent;
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        /**
         * Advances one page only when no touch has been seen or the last one was neither DOWN nor
         * MOVE, and only while the fragment is resumed, the pager is not selected and there are
         * pages. It reschedules itself only while the fragment is resumed, so the loop stops once
         * the fragment pauses and restarts from bindBanners or a touch.
         */
        private Runnable autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (lastTouchEvent == null || lastTouchEvent.getAction() != MotionEvent.ACTION_DOWN
                        && lastTouchEvent.getAction() != MotionEvent.ACTION_MOVE) {
                    if (banners != null && mVpBanners != null && fragment != null
                            && fragment.isResumed() && !mVpBanners.isSelected() && getCount() != 0) {
                        // Wraps to the first page after the last: on page 2 of 3, (2 + 1) % 3 = 0.
                        int nextPosition = (mVpBanners.getCurrentItem() + 1) % getCount();
                        mVpBanners.setCurrentItem(nextPosition, true);
                    }
                }
                if (fragment != null && fragment.isResumed()){
                    scheduleAutoScroll();
                }
            }
        };

        public BannerAdapter(BaseView host, ArrayList<BannerModel> banners) {
            this.banners = banners;
            // A host that is not a Fragment leaves fragment null, which turns auto-scroll off
            // entirely.
            if (host instanceof Fragment) {
                fragment = (Fragment) host;
            }
        }

        @Override
        public int getCount() {
            return AndroidUtils.isEmpty(banners) ? 0 : banners.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            int size = banners.size();
            // Maps the position into the list range; the click lambda captures this index.
            final int current = position % size;
            ImageView iv = new ImageView(host.getActivity());
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadImage(iv, banners.get(current).getPic(), R.drawable.default_banner);
            container.addView(iv);
            iv.setOnClickListener(v -> onItemClick(current, v));
            iv.setOnTouchListener(this);
            return iv;
        }

        final void onItemClick(final int current, final View v) {
            LuckyUtils.openBanner(host, banners.get(current));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
            } catch (Exception e) {
            }
        }

        /**
         * Clears any pending run first, so repeated calls from touches or rebinding keep at most
         * one task posted; 6000L is the delay in milliseconds.
         */
        public void scheduleAutoScroll() {
            handler.removeCallbacks(autoScrollTask);
            if (fragment != null && getCount() > 1) {
                handler.postDelayed(autoScrollTask, 6000L);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            lastTouchEvent = event;
            switch (event.getAction()) {
                // While the finger is down, the pager's intercept flag is set and the timer is
                // cancelled; any other action clears the flag and restarts the six-second wait.
                case MotionEvent.ACTION_DOWN:
                    if (mVpBanners != null) {
                        mVpBanners.setOnInterceptTouchEventFlag(true);
                    }
                    handler.removeCallbacks(autoScrollTask);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    if (mVpBanners != null) {
                        mVpBanners.setOnInterceptTouchEventFlag(false);
                    }
                    scheduleAutoScroll();
                    break;
            }
            // Returning false leaves the event unconsumed, so the page's click listener still
            // fires.
            return false;
        }

        /**
         * Clears the caller's banner list in place, detaches the adapter and nulls the holder's
         * pager and host, so the null and count checks elsewhere in the adapter skip their work.
         */
        private void destroy() {
            if (mVpBanners != null) {
                mVpBanners.setAdapter(null);
                mVpBanners.removeAllViews();
                mVpBanners = null;
            }
            if (banners != null) {
                banners.clear();
            }
            if (handler != null) {
                handler.removeCallbacks(autoScrollTask);
            }
            autoScrollTask = null;
            host = null;
        }
    }

    public void release() {
        if (adapter != null) {
            adapter.destroy();
        }
    }

    /**
     * 根据屏幕的宽度计算轮播图的高度
     */
    protected int getBannerHeight() {
        // For a 1080px wide screen: 1080 * 220 / 600 = 396px.
        return App.screenWidth * 220 / 600;
    }
}
