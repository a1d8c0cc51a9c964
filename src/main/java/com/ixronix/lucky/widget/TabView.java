/*
 * Tab header that inflates its own layout holding a title, an icon and a dot marker. The icon and
 * dot start hidden, showPoint and hidePoint toggle the dot, and selection only recolors the title.
 */
package com.ixronix.lucky.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronix.lucky.R;

/**
 * 组件内部就已经处理好了选中状态
 */
public class TabView extends RelativeLayout {

    public TextView titleView;
    public ImageView iconView;
    public View pointView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the inflated children directly to this RelativeLayout, so
        // initViews can find them by id.
        LayoutInflater.from(context).inflate(R.layout.square_tab_title, this, true);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(android.R.id.text1);
        iconView = findViewById(R.id.icon);
        pointView = findViewById(R.id.point);
        iconView.setVisibility(View.GONE);
        pointView.setVisibility(View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so the view's own selected state and any state-based
        // drawables stay as they were; only the title color changes.
        titleView.setTextColor(selected ? 0xFF50B7FF : 0xFF666666);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showPoint() {
        pointView.setVisibility(View.VISIBLE);
    }


    public void hidePoint() {
        pointView.setVisibility(View.GONE);
    }
}
