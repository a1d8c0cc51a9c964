/*
 * Shows feed items in a RecyclerView, either as full feed rows or as square grid cells, depending
 * on a mode flag. getItemViewType reserves the first position for the header and the last for the
 * footer. Every position between them gets the cell type when mode is TYPE_HOTS_CELL and the feed
 * type otherwise. createItemViewHolder turns those types into holders and leaves the header and
 * footer to the base adapter. The nested cell holder binds the user info, a background picture and
 * the like state, and a like tap toggles the state locally before sending the request.
 */
package com.ixronix.lucky.app.ui.thing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.feed.FeedDetailsActivity;
import com.ixronix.lucky.app.ui.feed.holder.FeedHolder;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.RespLike;
import com.ixronix.lucky.utils.LuckyUtils;

public class DataTypedAdapter extends BaseRecyclerAdapter {
    public static final int TYPE_FEED = 110;
    public static final int TYPE_HOTS_CELL = 120;

    private static final int itemGap = AppContext.dpToPx(8.0F);
    /**
     * Width for two columns with three gaps (left, middle, right); e.g. a 1080 px screen with an
     * 8dp gap of 24 px gives (1080 - 72) / 2 = 504 px.
     */
    private static int itemWidth = (AppContext.screenWidth - itemGap * 3) / 2;

    /**
     * Starts at 0, so items show as feed rows until setMode(TYPE_HOTS_CELL) is called;
     * getItemViewType reads it on each call.
     */
    private int mode;

    public DataTypedAdapter(BaseView baseView) {
        super(baseView);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // First item is the header, last one the footer
    @Override
    public int getItemViewType(int position) {
        // TYPE_FEED stays the default for every mode except TYPE_HOTS_CELL; e.g. with
        // getItemCount() of 5, position 0 is the header, 4 is the footer and 1 to 3 follow the
        // mode. With a count of 1, position 0 is tested first and is the header.
        int type = TYPE_FEED;
        if (position == 0) {
            type = TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            type = TYPE_FOOTER;
        } else {
            switch (mode) {
                case TYPE_HOTS_CELL:
                    type = TYPE_HOTS_CELL;
                    break;
            }
        }
        return type;
    }

    @Override
    public BaseViewHolders.BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only the two content types are built here, each with its own layout.
        if (viewType == TYPE_HOTS_CELL) {
            return new HotsTypeHolder(host, inflateView(R.layout.item_hots_type_cell, parent));
        } else if (viewType == TYPE_FEED) {
            return new FeedHolder(host, inflateView(R.layout.item_feed, parent));
        } else {
            // Header, footer and any unknown type are built by the base adapter.
            return super.createItemViewHolder(parent, viewType);
        }
    }

    /**
     * Square grid cell for one Feed; item holds the bound feed and is read again by the like
     * refresh and the click handler.
     */
    private static class HotsTypeHolder extends BaseViewHolders.BaseHolder {
        /**
         * Field initializers run after super(baseView, view) returns, so findView can already look
         * up views in the inflated layout.
         */
        RelativeLayout container = findView(R.id.container);
        ImageView bgImage = findView(R.id.iv_fragment_bg);
        ImageView thumbImage = findView(R.id.iv_fragment_thumb);
        TextView nameView = findView(R.id.tv_fragment_name);
        TextView likeView = findView(R.id.tv_fragment_like);
        TextView distanceView = findView(R.id.tv_fragment_dis);
        RelativeLayout userInfoLayout = findView(R.id.rl_fragment_userinfo);
        private ApiFeed apiFeed;

        @Override
        public void setData(Object data) {
            // Any data that is not a Feed fails the cast with a ClassCastException.
            bindFeed((Feed) data);
        }

        public HotsTypeHolder(BaseView baseView, View view) {
            super(baseView, view);
            // clickListener is a field declared further down, but it is initialized with the other
            // fields before this constructor body runs, so it is not null here.
            bgImage.setOnClickListener(clickListener);
            thumbImage.setOnClickListener(clickListener);
            likeView.setOnClickListener(clickListener);
            userInfoLayout.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);

            // Width and height both use itemWidth, so the cell is square and fills one of the two
            // columns.
            container.getLayoutParams().height = itemWidth;
            container.getLayoutParams().width = itemWidth;
        }

        public void bindFeed(Feed feed) {
            if (feed == null) {
                LogUtil.error(getClass().getName() + "  169");
                return;
            }
            // Start time for the bind, checked against a 10 ms limit at the end.
            long l = System.currentTimeMillis();
            this.item = feed;
            final MUser user = feed.getUser();
            if (user != null) {
                userInfoLayout.setVisibility(View.VISIBLE);
                nameView.setText(user.name);
                loadImage(thumbImage, user.avatar);
                // sex 1 gets the male mark; any other value gets the female mark.
                int resId = user.sex == 1 ? R.drawable.ic_male_mark : R.drawable.ic_female_mark;
                nameView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            } else {
                userInfoLayout.setVisibility(View.GONE);
            }
            // The placeholder is set first so a reused holder does not keep the previous feed's
            // picture when none of the sources below exist.
            bgImage.setImageResource(DefaultImages.placeholder);
            // When there is an origin feed, only its fields are tried, in the order first image,
            // video cover, sound picture, user avatar; the feed's own fields are then ignored even
            // if the origin has none of them.
            Feed originFeed = feed.getOrigin_activity();
            if (originFeed != null) {
                if (originFeed.getImage() != null && !originFeed.getImage().isEmpty() && originFeed.getImage().get(0) != null) {
                    loadImage(bgImage, originFeed.getImage().get(0).getUrl_200());
                } else if (originFeed.getMv() != null) {
                    loadImage(bgImage, originFeed.getMv().getCover_url());
                } else if (originFeed.getSound() != null) {
                    loadImage(bgImage, originFeed.getSound().getPic());
                } else if (originFeed.getUser() != null) {
                    loadImage(bgImage, originFeed.getUser().getAvatar());
                }
            } else if (feed.getImage() != null && !feed.getImage().isEmpty() && feed.getImage().get(0) != null) {
                loadImage(bgImage, feed.getImage().get(0).getUrl_200());
            } else if (feed.getMv() != null) {
                loadImage(bgImage, feed.getMv().getCover_url());
            } else if (feed.getSound() != null) {
                loadImage(bgImage, feed.getSound().getPic());
            } else if (feed.getUser() != null) {
                loadImage(bgImage, feed.getUser().getAvatar());
            }
            distanceView.setText(LuckyUtils.formatDistance(feed.getDistance()));
            refreshLikeState();

            LogUtil.debug(volleyTag, "time888=" + (System.currentTimeMillis() - l));
            // Binds slower than 10 ms are logged again along with the whole item as JSON.
            if ((System.currentTimeMillis() - l) > 10) {
                LogUtil.debug(volleyTag, "time888=" + (System.currentTimeMillis() - l));
                LogUtil.debug(volleyTag, "time888=" + JsonUtil.toJson(item));
            }
        }

        private void refreshLikeState() {
            // Reads the bound item rather than taking a parameter, so it must run after item is
            // set.
            Feed feed = (Feed) item;
            if (feed != null) {
                int resId = feed.getIs_like() == 1 ? R.drawable.ic_like_red_small : R.drawable.ic_like_white_small;
                likeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                likeView.setText(String.valueOf(feed.getLike_count()));
            }
        }

        private void onLikeClicked(Feed feed) {
            // Without a network connection only the error is shown; the like state and count stay
            // as they are.
            if (!AndroidUtils.isNetworkAvailable((Context) host.getActivity())) {
                showNetError();
            } else if (feed != null) {
                int count = feed.getLike_count();
                if (feed.getIs_like() == 1) {
                    feed.setIs_like(0);
                    // Unliking lowers the count but never below zero, e.g. 3 becomes 2 and 0 stays
                    // 0; liking adds one.
                    count = count > 0 ? count - 1 : 0;
                } else {
                    feed.setIs_like(1);
                    count += 1;
                }
                feed.setLike_count(count);
                // The view is updated from the changed feed before the request is sent, and the
                // callbacks below leave that state as it is.
                refreshLikeState();
                String id = feed.getActivity_id();
                // The activity id is sent when present; otherwise the feed's own id is used.
                if (id == null) {
                    id = feed.getId();
                }
                getApiFeed().likeFeed(new IReqCallback<RespLike>() {
                    @Override
                    public void deliverResponse(RespLike response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, id);
            }
        }

        private View.OnClickListener clickListener = new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                if (item != null) {
                    // Only the thumbnail, background and like views have cases here; clicks on the
                    // user info layout and the item view reach this method but match no case.
                    switch (v.getId()) {
                        case R.id.iv_fragment_thumb:
                            if (((Feed) item).getUser() != null) {
                                LuckyActivityUtils.openUser(host, ((Feed) item).getUser().getId());
                            }
                            break;
                        case R.id.iv_fragment_bg:
                            FeedDetailsActivity.start(host, ((Feed) item));
                            break;
                        case R.id.tv_fragment_like:
                            onLikeClicked((Feed) item);
                            break;
                    }
                }
            }
        };

        public ApiFeed getApiFeed() {
            // Created on first use with the holder's volleyTag and reused for later likes from the
            // same holder.
            if (apiFeed == null) {
                apiFeed = new ApiFeed(volleyTag);
            }
            return apiFeed;
        }
    }
}
