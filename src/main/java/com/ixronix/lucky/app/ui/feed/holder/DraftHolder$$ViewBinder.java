/*
 * Binds DraftHolder's image, delete, resend, content and progress views by id, and routes clicks
 * on the delete and resend buttons to the holder's onClick. The returned unbinder keeps the two
 * clickable views so it can detach their listeners, then nulls every bound field. It can be used
 * only once.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.ViewBinder;

import com.ixronix.lucky.R;

public class DraftHolder$$ViewBinder<T extends DraftHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.mIvImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_image, "field 'mIvImage'"), R.id.iv_image, "field 'mIvImage'");
        View view;
        // The same view object serves as both the field and the click source, and is kept on the
        // unbinder for later cleanup.
        view = (View) finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onClick'");
        target.mIvDelete = (ImageView) finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
        unbinder.deleteView = view;
        // The debouncing listener ignores further clicks briefly after accepting one, then passes
        // the clicked view to onClick, which tells the two buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_resend, "field 'mIvResend' and method 'onClick'");
        target.mIvResend = (ImageView) finder.castView(view, R.id.iv_resend, "field 'mIvResend'");
        unbinder.resendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'"), R.id.tv_content, "field 'mTvContent'");
        target.mUploadPb = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.upload_Pb, "field 'mUploadPb'"), R.id.upload_Pb, "field 'mUploadPb'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends DraftHolder> implements Unbinder {
        private T target;

        View deleteView;

        View resendView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Throws on a second call, because the first one clears the target reference.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            target = null;
        }

        protected void unbindViews(T target) {
            target.mIvImage = null;
            // Listeners are removed before the fields are cleared, so these views no longer call
            // back into the holder.
            deleteView.setOnClickListener(null);
            target.mIvDelete = null;
            resendView.setOnClickListener(null);
            target.mIvResend = null;
            target.mTvContent = null;
            target.mUploadPb = null;
        }
    }
}
