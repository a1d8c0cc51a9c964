/*
 * Base for app dialogs on a translucent theme. onCreate builds the content view, then calls
 * initViews, then bindData, so subclasses can look up child views before filling them. The view is
 * inflated from getLayoutId when that id is positive and taken from createContentView otherwise.
 * findView searches inside that view.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.common.base.view.IContentView;
import com.ixronix.lucky.R;

public abstract class BaseDialog extends AppCompatDialog implements IContentView {

    protected View contentView;

    protected BaseDialog(Context context) {
        super(context, R.style.AppTheme_Translucent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because findView returns null while contentView is unset.
        initContentView();
        initViews();
        bindData(savedInstanceState);
    }

    @Override
    public View createContentView() {
        // This default gives no view, so a subclass without a positive layout id must override it.
        return null;
    }

    @Override
    public <T extends View> T findView(@IdRes int viewId) {
        return contentView == null ? null : (T) contentView.findViewById(viewId);
    }

    // A positive layout id is inflated; otherwise the view comes from createContentView().
    protected void initContentView() {
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        } else {
            contentView = createContentView();
        }
        setContentView(contentView);
    }

    protected abstract String getDialogName();

    protected abstract void bindData(Bundle savedInstanceState);
}
