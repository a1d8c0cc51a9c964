/*
 * Vertical container that shows a text view clipped to a maximum number of lines, plus a toggle
 * that expands or collapses it. The two children are looked up after inflation; onMeasure uses the
 * measured line count to decide whether the toggle appears and how many lines show, and onClick
 * flips the collapsed flag and requests a layout so onMeasure applies it. Text arrives through
 * setContent or bindFeed, and bindFeed reads the collapsed state from the Feed, which onClick
 * writes back, so the state survives view reuse.
 */
package com.ixronix.lucky.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.util.LogUtil;
import com.common.util.StringUtil;
import com.common.widget.TextViewFixTouchConsume;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.AtModel;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.utils.AtUtils;

import java.util.ArrayList;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    
    /**
     * 超过该最大值显示展开收起面版功能
     */
    private static final int DEFAULT_MAX_LINES = 6;
    /**
     * 收起展开动画执行的默认时间
     */
    private static final int DEFAULT_ANIM_DURATION = 300;
    /**
     * 初始透明度
     */
    private static final float DEFAULT_ALPHA = 0.7f;
    
    /**
     * Both children are set in findViews after inflation and are null before then, so the inflated
     * layout must declare them before measuring or setting content.
     */
    protected TextViewFixTouchConsume contentText;
    protected TextView toggleView;
    
    /**
     * 收起状态
     */
    private boolean collapsed = true;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already
     * available here.
     */
    private final String expandText = getContext().getResources().getString(R.string.full_text);
    private final String shrinkText = getContext().getResources().getString(R.string.shrink);
    
    /**
     * TextView的高度
     */
    private int measuredHeight;
    /**
     * TextView的最大高度
     */
    private int maxHeight;
    /**
     * 超过该最大值显示展开收起面版功能
     */
    private int maxLines;
    /**
     * TextView高度related的一些内容（例如：topPadding+; bottomPadding+; drawable+ etc）
     */
    private int extraHeight;
    /**
     * 执行收起展开动画执行的默认时间
     */
    private int animDuration;
    /**
     * 透明度
     */
    private float alpha;
    /**
     * contentText是否已调用过setText / 将传进来的内容text设置给contentText
     */
    private boolean contentSet;
    private boolean interceptTouch;
    private OnExpandStateChangeListener expandListener;
    /**
     * The outer feed given to bindFeed; its collapsed flag is read on bind and written on click,
     * even for a forward whose shown text comes from the origin.
     */
    private Feed feed;
    private boolean isForward;
    private SparseBooleanArray expandedFlags;
    private int spareIndex;
    
    
    public ExpandableTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initAttributes(attrs);
    }
    
    public ExpandableTextView(Context context) {
        this(context, null);
    }

    @Override
    public void setOrientation(int orientation) {
        // Any horizontal request throws, since the text and toggle are stacked.
        if (LinearLayout.HORIZONTAL == orientation)
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        LogUtil.debug(TAG, "onClick");

        // The new state is also stored on a bound feed, so a recycled view restores it in
        // bindFeed.
        collapsed = !collapsed;
        if (feed != null) {
            feed.setCollapsed(collapsed);
        }
        toggleView.setText(collapsed ? expandText : shrinkText);
        // A new layout pass reruns onMeasure, which sets the line limit for the new state.
        contentText.requestLayout();
        if (expandListener != null) {
            // The listener receives isExpanded, the inverse of collapsed.
            expandListener.onExpandStateChanged(contentText, !collapsed);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While this returns false, touches reach the children, such as the toggle and the text's
        // links.
        return interceptTouch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先隐藏后显示，会重新规划布局，获得准确的contentText行数
        toggleView.setVisibility(GONE);

        // Measure maximum height of text view
        contentText.setMaxLines(Integer.MAX_VALUE);
        // The first pass has no line limit, so getLineCount reports the full text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //如果超过最大行数，收起状态下只显示最大行数，否则显示全部
        if (contentText.getLineCount() > maxLines) {
            if (collapsed)
                contentText.setMaxLines(maxLines);
            toggleView.setVisibility(VISIBLE);

            // Re-measure with new setting
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        this.expandListener = listener;
    }
    
    /**
     * 供外部设置数据，以便展示
     */
    public void setContent(@Nullable CharSequence content) {
        contentSet = true;
        // Null or empty content hides the whole view; it starts hidden from initAttributes, so
        // this is what makes it visible.
        contentText.setText(content);
        //如果为空隐藏
        setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }
    
    public void bindFeed(BaseView view, Feed feed, boolean isForwardFeed) {
        contentSet = true;
        this.feed = feed;
        isForward = isForwardFeed;
        // Read from the outer feed, before the forward case switches to the origin.
        collapsed = feed.isCollapsed();

        // Stops any animation still running from an earlier binding, since the view may be reused.
        clearAnimation();

        toggleView.setText(collapsed ? expandText : shrinkText);

        if (isForward) {
            // Only the local parameter changes; this.feed keeps the outer feed.
            feed = feed.getOrigin_activity();
        }

        String content;

        // 转发，添加前缀/@ ：
        if (isForward) {
            MUser user = feed.getUser();
            if (user != null) {
                // Forwarded text starts with this literal prefix, followed by the origin's content
                // when it has any.
                content = "/@ ：";
                if (feed.getContent() != null && !StringUtil.isEmpty((CharSequence) feed.getContent())) {
                    content += feed.getContent();
                }

                AtModel atModel = new AtModel();
                atModel.setName(user.getName());
                atModel.setId(user.getId());
                atModel.setStatus(1);

                // A copy of the feed's list, so binding the same feed again adds the author once.
                ArrayList<AtModel> at_info = new ArrayList<AtModel>();
                if (feed.getAt_info() != null) {
                    at_info.addAll(feed.getAt_info());
                }
                // The origin's author goes to index 0 of the mention list, ahead of the feed's own
                // mentions.
                at_info.add(0, atModel);

                contentText.setVisibility(View.VISIBLE);
                contentText.setText(AtUtils.buildSpannableString(view,
                        feed.getUrl_info(), at_info,
                        feed.getTopic_info(), feed.getKeyword_info(), content));

                // Gives the text the shared movement method so its clickable spans receive taps.
                contentText.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());
            } else {
                // A forward whose origin has no user shows the origin content without the prefix,
                // and the text view is made visible even if that content is empty.
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(AtUtils.buildSpannableString(view,
                        feed.getUrl_info(), feed.getAt_info(),
                        feed.getTopic_info(), feed.getKeyword_info(),
                        feed.getContent()));

                contentText.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());
            }

        } else if (!StringUtil.isEmpty((CharSequence) feed.getContent())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(AtUtils.buildSpannableString(view,
                    feed.getUrl_info(), feed.getAt_info(),
                    feed.getTopic_info(), feed.getKeyword_info(),
                    feed.getContent()));

            contentText.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());
        } else {
            // A plain feed with empty content hides only the text view; this container's own
            // visibility is not changed here.
            contentText.setVisibility(View.GONE);
        }

        // Resets any fixed height left on the layout params, for example by an expand animation,
        // so the view sizes to its content; it needs layout params from a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }
    
    /**
     * 获取填充的内容 / null
     */
    @Nullable
    public CharSequence getText() {
        // Returns an empty string before the children have been found.
        return contentText == null ? "" : contentText.getText();
    }
   
    /**
     * 读取自定义属性 / 设置纵向布局并默认隐藏
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);       
        // Defaults: 6 collapsed lines, 300 ms animation, starting alpha 0.7.
        maxLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_LINES);       
        animDuration = a.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);      
        alpha = a.getFloat(R.styleable.ExpandableTextView_alpha, DEFAULT_ALPHA);       
        // All values must be read before recycle returns the TypedArray.
        a.recycle();
        
        setOrientation(VERTICAL);
        // Stays hidden until setContent supplies non-empty text.
        setVisibility(View.GONE);
    }

    /**
     * 初始化TextView
     */
    private void findViews() {
        contentText = findViewById(R.id.expandable_text);
        toggleView = findViewById(R.id.tv_show_more);
        // The label matches the initial collapsed state.
        toggleView.setText(collapsed ? expandText : shrinkText);
        toggleView.setOnClickListener(this);
    }

    /**
     * 是否在蜂窝API以上
     */
    private static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    
    /**
     * 是否在棒棒糖API以上
     */
    private static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
 
    @TargetApi(11)
    private static void setViewAlpha(View v, float a) {
        if (hasHoneycomb()) {
            v.setAlpha(a);
        } else {
            // Before API 11 there is no setAlpha; a zero-length AlphaAnimation kept by fillAfter
            // holds the value instead.
            AlphaAnimation alphaAnimation = new AlphaAnimation(a, a);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            v.startAnimation(alphaAnimation);
        }
    }
    
    /**
     * 获取Drawable
     * @param drawableRes drawable 资源id
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int drawableRes) {
        final Resources res = context.getResources();
        // The themed getDrawable overload exists from API 21.
        return hasLollipop() ? res.getDrawable(drawableRes, context.getTheme()) : res.getDrawable(drawableRes);
    }

    /**
     * TextView的高度
     */
    private static int getTextHeight(@NonNull TextView textView) {
        Layout layout = textView.getLayout();
        // Bottom of the last line plus the compound paddings; getLayout is null before the first
        // layout pass, so the view must be laid out first.
        return layout.getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    /**
     * 收起展开动画
     */
    class ExpandAnimation extends Animation {
        private final View target;
        private final int startHeight;
        private final int endHeight;
        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in interpolated time: going from 100 to 300 px, 0.5 gives 200.
            final int newHeight = (int)((endHeight - startHeight) * interpolatedTime + startHeight);
            // The text's maximum height is the animated height less extraHeight.
            contentText.setMaxHeight(newHeight - extraHeight);
            //为实现渐变时添加Alpha渐变
            if (Float.compare(alpha, 1.0f) != 0) {
                // Fades from the configured alpha up to fully opaque: 0.7 at time 0.5 gives 0.85.
                // Skipped when alpha is already 1.
                setViewAlpha(contentText, alpha + (1.0f - alpha) * interpolatedTime);
            }
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the animation system that the target's bounds change on every frame.
            return true;
        }
    }
    
    /**
     * 用于监听状态变化 的回调函数
     *
     */
    public interface OnExpandStateChangeListener {
        /**
         * 收起/展开状态变化时回调
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
