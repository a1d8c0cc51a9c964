/*
 * Shows one line of text in a row inflated from item_empty; setData expects a String, records it
 * through the base setData and shows it in tv_empty.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;

public class EmptyHolder extends BaseViewHolders.BaseHolder {

    private TextView emptyText;


    @Override
    public void setData(Object o) {
        bindText((String) o);
    }

    public EmptyHolder(BaseView host) {
        this(host, inflateItemView(host, R.layout.item_empty));
    }

    public EmptyHolder(BaseView host, View itemView) {
        super(host, itemView);
        // Views are looked up once here, so bindText only has to set the text.
        findViews();
    }

    private void findViews() {
        emptyText = findView(R.id.tv_empty);
    }

    public void bindText(String text) {
        super.setData(text);
        emptyText.setText(text);
    }
}
