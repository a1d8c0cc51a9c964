/*
 * Shows a feed entry that carries a row of recommended items: a title, a "from" line with the
 * poster's name, and one tile per child of the l_ads layout. The constructor collects each tile's
 * root, image and name views into three parallel arrays indexed by child position. bindFeed then
 * fills the first tiles from the feed's recommend_sound list. Each tile's tag holds its FeedAd,
 * which the shared click listener reads back to open that item.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.model.BaseContact;
import com.common.util.AndroidUtils;
import com.common.util.StringUtil;
import com.common.view.BaseViewHolders;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.FeedAd;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;

public class ADHolder extends BaseViewHolders.BaseHolder {
    View[] adViews;
    ImageView[] adImages;
    TextView[] adNames;

    LinearLayout adsLayout;
    TextView titleView;
    TextView fromView;

    /**
     * Pixel height of each tile image is the screen width less 40dp, split three ways; with a
     * 1080px screen and 40dp equal to 120px this gives (1080 - 120) / 3 = 320.
     */
    private static final int adWidth = (AppContext.screenWidth - AppContext.dpToPx(40.0F)) / 3;

    private View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Views without a FeedAd tag, such as tiles never bound, are ignored.
            Object object = v.getTag();
            if (object != null && object instanceof FeedAd) {
                LuckyUtils.openFeedItem(host, (BaseContact) object);
            }
        }
    };

    @Override
    public void setData(Object o) {
        bindFeed((Feed) o);
    }

    public ADHolder(BaseView host, View itemView) {
        super(host, itemView);
        titleView = findView(R.id.tv_title);
        fromView = findView(R.id.tv_from);
        adsLayout = findView(R.id.l_ads);
        // The number of tiles is fixed here by the layout's children, and every child must contain
        // iv_image and tv_name.
        int count = adsLayout.getChildCount();
        adViews = new View[count];
        adImages = new ImageView[count];
        adNames = new TextView[count];

        for (int i = 0; i < count; i++) {
            View view = adsLayout.getChildAt(i);
            ImageView iv = view.findViewById(R.id.iv_image);
            iv.getLayoutParams().height = adWidth;
            TextView name = view.findViewById(R.id.tv_name);
            adViews[i] = view;
            adImages[i] = iv;
            adNames[i] = name;
        }
    }

    public void bindFeed(Feed feed) {
        super.setData(feed);
        titleView.setText(feed.getContent());
        // Falls back to a fixed literal name when the feed has no user.
        String name = feed.getUser() != null ? feed.getUser().getName() : "echo";
        fromView.setText(StringUtil.buildColoredText(new String[]{AppContext.instance.getString(R.string.from)}, new String[]{name}, "#00AE05"));
        ArrayList<FeedAd> arrayList = feed.getRecommend_sound();
        if (AndroidUtils.isEmpty(arrayList)) {
            adsLayout.setVisibility(View.GONE);
        } else {
            adsLayout.setVisibility(View.VISIBLE);
            final int adCount = arrayList.size();
            for (int i = 0, count = adViews.length; i < count; i++) {
                // Extra tiles become INVISIBLE rather than GONE so they keep their width; with
                // three tiles and two items, the third stays as an empty gap.
                if (adCount <= i) {
                    adViews[i].setVisibility(View.INVISIBLE);
                } else {
                    FeedAd ad = arrayList.get(i);
                    if (ad != null) {
                        adViews[i].setVisibility(View.VISIBLE);
                        adViews[i].setTag(ad);
                        adViews[i].setOnClickListener(clickListener);
                        loadThumb(adImages[i], ad.pic);
                        adNames[i].setText(ad.name);
                    }
                }
            }
        }
    }
}
