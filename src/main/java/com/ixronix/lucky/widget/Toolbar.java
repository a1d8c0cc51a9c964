/*
 * A custom toolbar that inflates a fixed layout into itself and keeps references to its title
 * area, left and right text buttons, bottom line and two badge views. Callers change it only
 * through the setters and show or hide methods, each of which acts on one of those child views.
 * The button setters are additive: a null text or a non-positive drawable id leaves the previous
 * value in place. The badge count, red dot and bottom line each have their own visibility, and the
 * count text is set separately from showing it.
 */
package com.ixronix.lucky.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.LogUtil;
import com.ixronix.lucky.R;

/**
 * Toolbar类，目前只有左文字，右文字，右图片，标题内容
 */
public class Toolbar extends RelativeLayout{

    /**
     * Public child views, filled once in initViews, so callers may also change them directly,
     * bypassing the setters.
     */
    public LinearLayout titleLayout;
    public TextView leftText;
    public TextView rightText;
    public TextView titleText;
    public TextView pointWithCountText;
    /**
     * Badge views: the count badge takes its text from setCount and the plain dot has no text;
     * showing and hiding each is a separate call.
     */
    public TextView pointText;

    /**
     * Bottom divider; setLineColor and setLineVisible both change its visibility.
     */
    private View lineView;

    /**
     * All constructors chain to the three-argument one, so initViews runs exactly once whichever
     * one the framework calls.
     */
    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after super so getContext() is ready; every field reference is null until this
        // returns.
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // findViewById on this view can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_layout, this, true);

        titleLayout = findViewById(R.id.layout_title);
        leftText = findViewById(R.id.tv_left);
        rightText = findViewById(R.id.tv_right);
        titleText = findViewById(R.id.tv_title);
        lineView = findViewById(R.id.v_line);
        pointWithCountText = findViewById(R.id.tv_pointwithcount);
        pointText = findViewById(R.id.tv_point);
        if(LogUtil.isDebug()) {
        }
    }
	
	/*
     * 设置工具栏左面的图标
	 */
	public void setNavigationIcon(@DrawableRes int resId) {
        // Makes the left view visible even if the layout hides it; the icon goes in the left slot
        // and the zeros remove any other compound drawables.
        leftText.setVisibility(VISIBLE);
        leftText.setCompoundDrawablesWithIntrinsicBounds(
                resId, 0, 0, 0);
	}

	/*
     * 设置左面图标的点击事件
	 */
	public void setLeftClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
	}
	
	/*
     * 设置标题内容
	 */
	public void setTitleText(CharSequence text) {
        titleText.setText(text);
	}

    /*
     * 得到标题
    */
    public String getTitleText() {
        // Converts the title text to a plain String, so a Spannable title loses its styling here.
        return titleText.getText().toString();
    }

	/*
     * 设置标题的颜色
	 */
	public void setTitleColor(@ColorInt int color) {
        titleText.setTextColor(color);
	}

	/*
     * 设置标题的背景颜色
	 */
	public void setTitleBgColor(@ColorInt int color) {
        // Colors the whole toolbar, not just the title text.
        setBackgroundColor(color);
	}

    /*
     * 用字符串资源设置标题
    */
    public void setTitle(@StringRes int resId) {
        titleText.setText(resId);
    }

	/*
	 * 设置左边的文字按钮
	 */
	public void setLeftButton(CharSequence text, @DrawableRes int resId, OnClickListener listener) {

        leftText.setVisibility(VISIBLE);
        // A null text keeps whatever the button showed before rather than clearing it.
        if(text != null) {
            leftText.setText(text);
        }
        // Only a positive id is applied; 0 keeps the earlier drawable, which setRightText relies
        // on.
        if(resId > 0) {
            leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
        leftText.setOnClickListener(listener);
	}

	/*
	 * 设置右边的文字按钮
	 */
	public void setRightButton(CharSequence text, @DrawableRes int resId, OnClickListener listener) {

        rightText.setVisibility(VISIBLE);
        if(text != null) {
            rightText.setText(text);
        }
        if(resId > 0) {
            // The right button puts its icon on the right side of the text, unlike the left
            // button.
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
        rightText.setOnClickListener(listener);
	}

    /*
     * 设置右边的文字按钮
     */
    public void setRightText(CharSequence text, OnClickListener listener) {
        // Passing 0 for the drawable leaves any icon set earlier in place.
        setRightButton(text, 0, listener);
    }

    /*
     * 设置右边的图标按钮
     */
    public void setRightIcon(@DrawableRes int resId, OnClickListener listener) {
        // Passing null text keeps any earlier label next to the new icon.
        setRightButton(null, resId, listener);
    }

	/*
	 * 底部线的颜色
	 */
	public void setLineColor(@ColorInt int color) {
        // Setting a color also shows the line, so a hidden line reappears.
        lineView.setVisibility(VISIBLE);
        lineView.setBackgroundColor(color);
	}

	/*
	 * 底部线的显示或隐藏
	 */
	public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
	}

	/*
	 * 重置样式
	 */
	public void resetStyle() {
        // Restores only the background and the line; title color, buttons and badges stay as they
        // were.
        setBackgroundColor(Color.WHITE);
        setLineVisible(true);
	}

    /*设置数字*/
    public void setCount(int count){
        // Only sets the text; the badge stays hidden until showPointWithCount is called.
        pointWithCountText.setText(String.valueOf(count));
    }

    /*显示数字*/
    public void showPointWithCount(){
        pointWithCountText.setVisibility(View.VISIBLE);
    }

    /*隐藏数字*/
    public void hidePointWithCount(){
        pointWithCountText.setVisibility(View.GONE);
    }

    /*显示红点*/
    public void showPoint(){
        pointText.setVisibility(View.VISIBLE);
    }

    /*隐藏红点*/
    public void hidePoint(){
        pointText.setVisibility(View.GONE);
    }

    /*标题区域的点击事件*/
    public void setLayoutClickListener(OnClickListener listener){
        // The listener goes on the layout that contains the title, not on the title text view.
        titleLayout.setOnClickListener(listener);
    }

    /*显示标题*/
    public void showTitle() {
        titleText.setVisibility(VISIBLE);
    }

    /*显示左边的返回按钮*/
    public void showBackButton() {
        leftText.setVisibility(VISIBLE);
    }

    /*显示右边的按钮*/
    public void initRightButton() {
        rightText.setVisibility(VISIBLE);
    }
}
