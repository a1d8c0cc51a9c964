package com.ixronix.lucky.app.ui.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders.BaseHolder;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.feed.holder.ADHolder;
import com.ixronix.lucky.app.ui.feed.holder.DraftHolder;
import com.ixronix.lucky.app.ui.feed.holder.FeedHolder;
import com.ixronix.lucky.bean.feed.Feed;

/**
 * Picks one of three feed row layouts; types other than the base adapter's TYPE_ITEM are passed
 * through to the base adapter unchanged.
 */
public class FeedAdapter extends BaseRecyclerAdapter{


    public static final String TAG="FeedAdapter";
    public static final int TYPE_AD=1;
    public static final int TYPE_FEED=2;
    public static final int TYPE_DRAFT=3;

    private int style=1;

    public FeedAdapter(BaseView baseView) {
        super(baseView);
    }

    @Override
    public int getItemViewType(int position) {
        int type= super.getItemViewType(position);
        // Only TYPE_ITEM rows are split: a non-empty recommend_sound makes an ad row, otherwise
        // is_local_pic 0 makes a normal feed row and any other value a draft row.
        if(type==TYPE_ITEM){
            if(!AndroidUtils.isEmpty(((Feed)getItem(position)).getRecommend_sound())){
                type=TYPE_AD;
            }else{
                if(((Feed)getItem(position)).is_local_pic()==0){
                    type=TYPE_FEED;
                }else {
                    type=TYPE_DRAFT;
                }
            }
        }
        return type;

    }

    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {

        BaseHolder holder;
        if (viewType == TYPE_FEED) {//广场 普通feed
            // The style set through setStyle is applied only to holders created after the call;
            // holders already built keep their old style.
            holder=new FeedHolder(host,inflateView(R.layout.item_feed,parent));
            ((FeedHolder) holder).setViewType(style);
        }else if (viewType==TYPE_AD){
            holder=new ADHolder(host,inflateView(R.layout.item_square_ad,parent));
        }else if(viewType==TYPE_DRAFT){
            holder= new DraftHolder(host,inflateView(R.layout.item_feed_draft,parent));
        }
        else {
            holder= super.createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
