/*
 * Renders a feed into an off-screen view, draws that view into a bitmap, saves the bitmap and
 * hands it with text to the share manager. The constructor picks one of three layouts (sound card,
 * text only or image) from whether the feed or the feed it reposts has a sound or images, and
 * sizes its parts to the screen width. bindViews must be called next: it fills topic tags and
 * text, then shares at once when there is nothing to load, or loads a cover image and shares from
 * the load callback. shareText, set while filling the text, is read later when the share
 * description is built.
 */
package com.ixronix.lucky.app.ui.feed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.util.LogUtil;
import com.common.util.PhotoUtils;
import com.common.util.StringUtil;
import com.common.view.flowlayout.FlowLayout;
import com.common.view.flowlayout.TagAdapter;
import com.common.view.flowlayout.TagFlowLayout;
import com.common.widget.TextViewFixTouchConsume;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.AtModel;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.FeedPicture;
import com.ixronix.lucky.bean.feed.Sound;
import com.ixronix.lucky.bean.js.ShareData;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.utils.AtUtils;
import com.ixronix.lucky.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFeedManager {
    /**
     * Supplies the activity for inflating and image loading, and is handed to the tag and span
     * builders.
     */
    private BaseView host;

    private Feed feed;
    /**
     * 话题标签的布局
     */
    private TagFlowLayout tagLayout;
    /**
     * 分享图片的布局
     */
    private View shareView;
    /**
     * 分享的文字布局
     */
    private TextView contentView;
    /**
     * 话题标签的adpater
     */
    private TagAdapter tagAdapter;

    private ImageView shareImage;

    private TextView musicNameView;

    private TextView fromView;
    /**
     * Copied from AppContext when the manager is created, and used to stretch parts of the share
     * view to the full screen width.
     */
    int screenWidth = AppContext.screenWidth;
    int screenHeight = AppContext.screenHeight;

    /**
     * With a null feed, buildShareView inflates nothing and shareView stays null; bindViews needs
     * both to be set.
     */
    public ShareFeedManager(BaseView host, Feed feed) {
        this.host = host;
        this.feed = feed;
        buildShareView();
    }

    /**
     * Any sound on the feed or its origin wins. Otherwise, no own images and no origin images
     * gives the text layout, and anything else gives the image layout. Example: a repost with no
     * sound whose origin has two pictures gets the image layout even when the feed itself has
     * none.
     */
    private void buildShareView() {
        if (feed == null) {
            return;
        }
        ArrayList<FeedPicture> image = feed.getImage();

        if (hasSound() || originHasSound()) {
            shareView = View.inflate(host.getActivity(), R.layout.activity_share_echo_feed, null);
            shareView.findViewById(R.id.ll_song_card).getLayoutParams().width = screenWidth;
            shareView.findViewById(R.id.tv_share_txt).getLayoutParams().width = screenWidth;
            // -2 is LayoutParams.WRAP_CONTENT, so the text box keeps full width but grows in
            // height with its content.
            shareView.findViewById(R.id.tv_share_txt).getLayoutParams().height = -2;
            shareView.findViewById(R.id.ll_share_from).getLayoutParams().width = screenWidth;
            shareView.findViewById(R.id.ll_song_name).getLayoutParams().width = screenWidth;

        } else {
            if (AndroidUtils.isEmpty(image) && !hasOriginImage()) {
                shareView = View.inflate(host.getActivity(),
                        R.layout.activity_share_text_layout, null);
                shareView.findViewById(R.id.tv_share_txt).getLayoutParams().width = screenWidth;
                shareView.findViewById(R.id.tv_share_txt).getLayoutParams().height = -2;
                shareView.findViewById(R.id.ll_share_from).getLayoutParams().width = screenWidth;
            } else {
                shareView = LayoutInflater.from(host
                        .getActivity())
                        .inflate(R.layout.activity_share_img, null);
            }
            // findViewById returns null when a view is absent, so the square screenWidth by
            // screenWidth image sizing runs only for a layout that has both views.
            if (shareView.findViewById(R.id.iv_share_img) != null
                    && shareView.findViewById(R.id.tv_share_txt) != null) {
                shareView.findViewById(R.id.iv_share_img).getLayoutParams().width = screenWidth;
                shareView.findViewById(R.id.iv_share_img).getLayoutParams().height = screenWidth;
                shareView.findViewById(R.id.tv_share_txt).getLayoutParams().width = screenWidth;
                shareView.findViewById(R.id.tv_share_txt).getLayoutParams().height = -2;
            }
            // Read without a null check, so both non-sound layouts need a hot_tag_flowlayout view.
            shareView.findViewById(R.id.hot_tag_flowlayout).getLayoutParams().width = screenWidth;
        }

    }

    /**
     * Tags and text are filled before any share call so that they are part of the bitmap drawn in
     * shareToPlatform.
     */
    public void bindViews() {
        contentView = (TextView) shareView
                .findViewById(R.id.tv_share_txt);
        fromView = shareView.findViewById(R.id.tv_share_from_luck);
        tagLayout = shareView.findViewById(R.id.hot_tag_flowlayout);
        String content = feed.getContent();

        if (hasTopics()) {
            addTopicTags(feed.getTopic_info());
        }
        // Text is set when there is own content and no origin images, or whenever origin images
        // exist. A feed with empty content and no origin images keeps the layout's own text, and
        // shareText stays empty.
        if (!TextUtils.isEmpty(content) && !hasOriginImage()) {
            setContentText(contentView);
        } else {
            if (hasOriginImage()) setContentText(contentView);
        }
        ArrayList<FeedPicture> image = feed.getImage();

        // With nothing to load, the view is captured immediately. Otherwise sharing waits for the
        // image callback in loadShareImage.
        if (!hasPicture() && !hasOriginImage() && !hasSound()
                && !originHasSound()) {
            shareToPlatform();
        } else {
            shareImage = shareView.findViewById(R.id.iv_share_img);
            String imageUrl = null;
            Sound sound = null;

            // Order of choice: the origin's first image when the feed has no sound, then the
            // feed's first image, then a sound cover, where the feed's own sound beats the
            // origin's. Example: a feed with its own sound and an origin with pictures takes the
            // sound branch and shows that sound's name and cover.
            if (hasOriginImage() && !hasSound()) {
                imageUrl = feed.getOrigin_activity().getImage().get(0).getUrl_200();
            } else if (!AndroidUtils.isEmpty(image) && !hasSound()) {
                imageUrl = feed.getImage().get(0).getUrl_200();
            } else if (hasSound() || originHasSound()) {
                musicNameView = shareView.findViewById(R.id.tv_music_name);
                if (hasSound()) {
                    sound = feed.getSound();
                } else if (originHasSound()) {
                    sound = feed.getOrigin_activity().getSound();
                }
                musicNameView.setText(sound.getName());
                imageUrl = sound.getPic();
            }
            loadShareImage(imageUrl);
        }
    }

    /**
     * 加入话题标签
     */
    private void addTopicTags(List<Topic> images) {

        final TextView popView = (TextView) View.inflate(host.getActivity(),
                R.layout.item_hot_tag,
                null);

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        popView.measure(w, h);


        // Each Topic builds its own tag view through getTagView, so the adapter only maps
        // positions to topics.
        tagAdapter = new TagAdapter<Topic>(
                images) {
            @Override
            public View getView(FlowLayout parent, int position, Topic topic) {
                return topic.getTagView(host, true);
            }
        };
        tagLayout.setAdapter(tagAdapter);
    }

    /**
     * 加载图片
     */
    private void loadShareImage(String imageUrl) {
        // Sharing starts from this callback, so if the result is null no bitmap is set and nothing
        // is shared.
        DefaultImages.loadImage(host.getActivity(),
                imageUrl,
                new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                        if (o != null) {
                            // Set on the image view before shareToPlatform draws the layout, so
                            // the picture appears in the captured bitmap.
                            shareBitmap = (Bitmap) o;
                            shareImage.setImageBitmap(shareBitmap);
                            shareToPlatform();
                        }
                    }
                });
    }

    ShareData shareData;

    private Bitmap shareBitmap;
    private String shareText = "";

    /**
     * The view was inflated with no parent, so this manual pass gives it a size. UNSPECIFIED specs
     * let it take its natural size, it is laid out at the origin, and then drawn into an ARGB_8888
     * bitmap of exactly that size.
     */
    private void shareToPlatform() {
        shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        final Bitmap bitmap = Bitmap.createBitmap(shareView.getMeasuredWidth(), shareView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        LogUtil.d("BitmapShareTest", "width = " + shareView.getMeasuredWidth());
        LogUtil.d("BitmapShareTest", "height = " + shareView.getMeasuredHeight());
        Canvas canvas = new Canvas(bitmap);
        shareView.draw(canvas);

        // Saved under Pictures with a timestamped name.
        Uri shareImg = PhotoUtils.saveBitmapToFile(bitmap);
        // A failed save gives a null Uri and so a null path, which is still passed on to the share
        // manager.
        String shareImgPath = shareImg == null ? null : shareImg.getPath();

        shareData = new ShareData();
        shareData.imgBitmap = bitmap;
        shareData.title = "";
        // The description is the plain text captured in setContentText followed by the download
        // URL from ApiSystem, so it is just the URL when no text was set.
        shareData.desc = shareText + ApiSystem.getVersion().getDownloadurl();
        shareData.link = "";

        // ShareManager.shareFeed reads these by key: 0 holds a string resource and 1 the saved
        // image path.
        Map<Integer, String> customPlatformWithURL = new HashMap<>();
        customPlatformWithURL.put(0, AppContext.instance.getString(R.string.share_echo_test));
        customPlatformWithURL.put(1, shareImgPath);
        ShareManager.shareFeed(host.getActivity(), shareData, customPlatformWithURL);

    }

    public boolean hasTopics() {
        return !ListUtils.isEmpty(feed.getTopic_info());
    }

    /**
     * 显示分享内容
     */
    private void setContentText(TextView textView) {
        // With a user, repost text is built as own content, then a "/////@ ：" marker, then the
        // origin content, and the origin author is appended to the mentions. For a sound feed the
        // text becomes "/@ ：" plus own content, the feed author goes first in the mentions, and
        // the origin text is dropped. Example: content "hi", origin content "yo", no sound gives
        // "hi/////@ ：yo".
        MUser user = feed.getUser();
        Feed originFeed = feed.getOrigin_activity();
        String originAddText = "";
        // A copy of the feed's own list, so the mentions added here stay out of the shown feed.
        ArrayList<AtModel> atInfo = feed.getAt_info() == null ? null : new ArrayList<>(feed.getAt_info());
        if (atInfo == null) {
            atInfo = new ArrayList<>();
        }
        if (originFeed != null) {
            originAddText = "/////@ ：" + originFeed.getContent();
            AtModel model = new AtModel();
            MUser originUser = originFeed.getUser();
            if (originUser != null) {
                model.setName(originUser.getName());
                model.setId(originUser.getId());
                model.setStatus(1);
                atInfo.add(atInfo.size(), model);
            }
        }
        if (user != null) {
            String content;
            if (hasSound()) {
                content = "/@ ：" + feed.getContent();
                AtModel model = new AtModel();
                MUser author = feed.getUser();
                if (author != null) {
                    model.setName(author.getName());
                    model.setId(author.getId());
                    model.setStatus(1);
                    atInfo.add(0, model);
                }
            } else {
                content = originAddText;
                if (feed.getContent() != null && !StringUtil.isEmpty(feed.getContent())) {
                    content = feed.getContent() + originAddText;
                }
            }
            textView.setVisibility(View.VISIBLE);
            SpannableString spannableString = AtUtils.buildSpannableString(host,
                    feed.getUrl_info(),
                    atInfo,
                    feed.getTopic_info(),
                    feed.getKeyword_info(),
                    content);
            textView.setText(spannableString);
            textView.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());
            // Plain text of the spans, later used as the share description.
            shareText = spannableString.toString();
        } else {
            // Without a user, the spans come straight from the feed's own mention list and
            // content, with no origin text added.
            textView.setVisibility(View.VISIBLE);
            SpannableString spannableString = AtUtils.buildSpannableString(host,
                    feed.getUrl_info(),
                    feed.getAt_info(),
                    feed.getTopic_info(),
                    feed.getKeyword_info(),
                    feed.getContent());
            textView.setText(spannableString);
            textView.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());
            shareText = spannableString.toString();
        }
    }

    /**
     * Only the first picture's url_200 is checked; the rest of the list is not looked at.
     */
    private boolean hasPicture() {
        ArrayList<FeedPicture> image = feed.getImage();
        return !AndroidUtils.isEmpty(image)
                && !TextUtils.isEmpty(image.get(0).getUrl_200());
    }


    private boolean hasSound() {
        return feed.getSound() != null;
    }

    /**
     * Looks only at whether the origin's image list is empty, not at its URLs.
     */
    private boolean hasOriginImage() {
        Feed originFeed = feed.getOrigin_activity();
        return originFeed != null && !ListUtils.isEmpty(originFeed.getImage());
    }


    public boolean originHasSound() {
        Feed originFeed = feed.getOrigin_activity();
        return originFeed != null && originFeed.getSound() != null;
    }
}
