/*
 * Fills the content part of a feed card: text, pictures, an MV block and a sound block. It shows
 * either the feed itself or, in relay mode, the original feed it forwards. bindFeed picks that
 * content source once, then shows or hides each block by what the content carries and wires taps
 * to the detail page, the gallery or LuckyUtils.openFeedItem. Relay mode and type together choose
 * the background colours and the width handed to ImageGridHolder. setRelay and setType only store
 * values, so they take effect at the next bindFeed.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.feed.FeedDetailsActivity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.FeedPicture;
import com.ixronix.lucky.bean.feed.Mv;
import com.ixronix.lucky.bean.feed.Sound;
import com.ixronix.lucky.utils.LuckyUtils;
import com.ixronix.lucky.widget.ExpandableTextView;
import com.king.phone.activity.GalleryActivity;
import com.king.phone.model.PhotoItem;

import java.util.ArrayList;

public class FeedContentHolder extends BaseViewHolders.BaseHolder {
    private TextView expandableTextView;
    private ExpandableTextView expandTextView;
    private TextView showMoreView;
    private ImageView picView;//单张图片
    private GridLayout gridLayout;//多张图片
    private ImageGridHolder imageGridHolder;
    private LinearLayout mvLayout;//mv
    private ImageView mvCoverView;//mv封面
    private TextView mvNameView, mvInfoView;// mv名称,mv简介;
    private RelativeLayout soundLayout;//音频
    private ImageView soundBgView;//音频封面
    private TextView soundNameView;//音频名称
    private LinearLayout deletedSoundLayout;//音频已删除状态
    private LinearLayout.LayoutParams layoutParams;
    /**
     * When true, content is read from getOrigin_activity and the relay colours and widths are
     * used.
     */
    private boolean isRelay = false;
    /**
     * Any value other than 1 or 2 leaves the grid width unchanged.
     */
    protected int type;//1.首页流   2.详情页

    public FeedContentHolder(BaseView baseView, View rootView, int type) {
        super(baseView, rootView);
        this.type = type;
        expandableTextView = findView(R.id.expandable_text);
        expandTextView = findView(R.id.expand_text_view);
        showMoreView = findView(R.id.tv_show_more);
        picView = findView(R.id.iv_feed_pic);
        gridLayout = findView(R.id.gridlayout);
        // Handles the multi-picture grid for feeds with two or more images.
        imageGridHolder = new ImageGridHolder(host, gridLayout);
        mvLayout = findView(R.id.ll_mv);
        mvCoverView = findView(R.id.iv_mv_cover);
        mvNameView = findView(R.id.tv_mv_name);
        mvInfoView = findView(R.id.tv_mv_info);
        soundLayout = findView(R.id.rl_sound);
        soundBgView = findView(R.id.iv_sound_bg);
        soundNameView = findView(R.id.tv_sound_name);
        deletedSoundLayout = findView(R.id.ll_deleted_sound);
    }

    public FeedContentHolder(BaseView baseView, View rootView) {
        // Defaults to type 1, the feed stream layout.
        this(baseView, rootView, 1);
    }

    public void bindFeed(final Feed feed) {
        super.setData(feed);
        //接下来判断是不是被转发的信息
        final Feed content;
        if (isRelay) {
            // The original is read without a null check, so a relay feed needs one.
            content = feed.getOrigin_activity();
        } else {
            content = feed;
        }
        final Feed feedToOpen = content;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is the outer feed stored by setData, so its post_status gates the tap; only
                // status 0 opens the details page, and it opens content, which is the original in
                // relay mode.
                if (((Feed) item).getPost_status() == 0)
                    FeedDetailsActivity.start(host, feedToOpen);
            }
        });
        if (TextUtils.isEmpty(content.getContent())) {
            expandTextView.setVisibility(View.GONE);
        } else {
            expandTextView.setVisibility(View.VISIBLE);
            // The text view receives the outer feed plus the relay flag, not content.
            expandTextView.bindFeed(host, feed, isRelay);
        }

        //判断是否存在图片
        final ArrayList<FeedPicture> image = content.getImage();
        // No images hides both views, exactly one uses the single picture view, and two or more go
        // to the grid.
        if (image == null || image.isEmpty()) {
            picView.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
        } else if (image.size() == 1) {
            picView.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.GONE);
            loadImage(picView, image.get(0).getUrl_200(), R.drawable.default_image);
            /*
            *点击图片进
            * 行大图预览
             */
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<PhotoItem> items = new ArrayList<>();
                    PhotoItem item;
                    // Each picture becomes a PhotoItem with its id and 200, 500 and full URLs;
                    // with one image the gallery opens at index 0.
                    for (FeedPicture picture : image) {
                        item = new PhotoItem(picture.getId(), picture.getUrl_200(), picture.getUrl_500(), picture.getUrl());
                        items.add(item);
                    }
                    GalleryActivity.launchCanSave(host.getActivity(), items, 0);
                }
            });
        } else {
            picView.setVisibility(View.GONE);
            imageGridHolder.bindImages(image);
        }

        //判断是否存在mv
        final Mv mv = content.getMv();
        // Name and info views are hidden one by one when empty, so an MV with only a cover shows
        // just the cover.
        if (mv == null) {
            mvLayout.setVisibility(View.GONE);
        } else {
            mvLayout.setVisibility(View.VISIBLE);
            mvCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LuckyUtils.openFeedItem(host, mv);
                }
            });
            loadImage(mvCoverView, mv.getCover_url());

            if (TextUtils.isEmpty(mv.getName())) {
                mvNameView.setVisibility(View.GONE);
            } else {
                mvNameView.setVisibility(View.VISIBLE);
                mvNameView.setText(mv.getName());
            }
            if (TextUtils.isEmpty(mv.getInfo())) {
                mvInfoView.setVisibility(View.GONE);
            } else {
                mvInfoView.setVisibility(View.VISIBLE);
                mvInfoView.setText(mv.getInfo());
            }

        }
        //判断是否是音频信息
        final Sound sound = content.getSound();
        if (sound == null) {
            soundLayout.setVisibility(View.GONE);
            deletedSoundLayout.setVisibility(View.GONE);
        } else if (sound.getStatus() == 0) {//声音被删除状态
            deletedSoundLayout.setVisibility(View.VISIBLE);
            soundLayout.setVisibility(View.GONE);
        } else {
            deletedSoundLayout.setVisibility(View.GONE);
            soundLayout.setVisibility(View.VISIBLE);
            soundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LuckyUtils.openFeedItem(host, sound);
                }
            });
            loadImage(soundBgView, sound.getPic());
            soundNameView.setText(sound.getName());
        }

        if (isRelay) {
            // Relay cards use a grey background with a white sound-name strip, and normal cards
            // swap the two, so the strip always differs from its card.
            itemView.setBackgroundColor(0xFFF4F4F4);
            soundNameView.setBackgroundColor(0xFFFFFFFF);
            deletedSoundLayout.setBackgroundResource(R.drawable.deleted_sound_stroke_white);
            if (type == 1) {//动态流宽高
                // Widths subtract fixed margins from the screen width: type 1 takes off 92dp in
                // relay mode and 72dp otherwise, and type 2 takes off 40dp and 20dp. At a density
                // of 3 on a 1080px screen, a normal stream card gives 1080 - 216 = 864px.
                imageGridHolder.setWidth(AppContext.screenWidth - AppContext.dpToPx(92.0F));
            } else if (type == 2) {//详情页面宽高
                imageGridHolder.setWidth(AppContext.screenWidth - AppContext.dpToPx(40.0F));
            }
        } else {
            itemView.setBackgroundColor(0xffffffff);
            soundNameView.setBackgroundColor(0xFFF4F4F4);
            deletedSoundLayout.setBackgroundResource(R.drawable.deleted_sound_stroke_gray);
            if (type == 1) {//动态流宽高
                imageGridHolder.setWidth(AppContext.screenWidth - AppContext.dpToPx(72.0F));
            } else if (type == 2) {//详情页面宽高
                imageGridHolder.setWidth(AppContext.screenWidth - AppContext.dpToPx(20.0F));
            }
        }
    }

    public void setRelay(boolean relay) {
        // Read only by bindFeed, so set it before binding.
        isRelay = relay;
    }


    @Override
    public void setData(Object o) {
        // Adapter binding routes here; the object must be a Feed.
        bindFeed(((Feed) o));
    }

    public void setType(int type) {
        // Takes effect at the next bindFeed.
        this.type = type;
    }
}
