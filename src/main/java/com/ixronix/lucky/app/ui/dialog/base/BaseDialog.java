/*
 * Base for plain dialogs using the translucent app theme: onCreate builds the content view, then
 * lets the subclass find its views and load data, in that order, and findView searches only within
 * the built content.
 */
package com.ixronix.lucky.app.ui.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.common.view.base.ViewHost;
import com.ixronix.lucky.R;

public abstract class BaseDialog extends AppCompatDialog implements ViewHost {
    protected View contentLayout;

    protected BaseDialog(Context context) {
        super(context, R.style.AppTheme_Translucent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent();
        findViews();
        initData(savedInstanceState);
    }

    @Override
    public View contentView() {
        // Fallback used when contentViewRes gives no positive id; subclasses without a layout id
        // must override it to supply their view.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(@IdRes int resId) {
        // Returns null until inflateContent has assigned contentLayout.
        return contentLayout == null ? null : (T) contentLayout.findViewById(resId);
    }

    protected abstract void initData(Bundle savedInstanceState);


    protected void inflateContent() {
        int viewRes = contentViewRes();
        // A positive layout id takes priority over contentView().
        if (viewRes > 0) {
            contentLayout = LayoutInflater.from(getContext()).inflate(viewRes, null);
        } else {
            contentLayout = contentView();
        }
        setContentView(contentLayout);
    }

}
