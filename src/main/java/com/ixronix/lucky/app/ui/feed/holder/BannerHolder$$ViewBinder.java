/*
 * Wires BannerHolder's pager and dot indicator fields from its item view, and returns an unbinder
 * that clears them again.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.ViewBinder;

import com.common.widget.MViewPager;
import com.common.widget.viewpagerindicator.CirclePageIndicator;
import com.ixronix.lucky.R;

public class BannerHolder$$ViewBinder<T extends BannerHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails when the id is absent from the layout, and the description string
        // names the field in that error.
        target.mVpBanners = (MViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp_banners, "field 'mVpBanners'"), R.id.vp_banners, "field 'mVpBanners'");
        target.mDot = (CirclePageIndicator) finder.castView((View) finder.findRequiredView(source, R.id.indicator_dot, "field 'mDot'"), R.id.indicator_dot, "field 'mDot'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends BannerHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second unbind throws, because the first one drops the target reference after
            // clearing its fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            target = null;
        }

        /**
         * Only the two view fields are reset, since bind set no listeners on them.
         */
        protected void unbindViews(T target) {
            target.mVpBanners = null;
            target.mDot = null;
        }
    }
}
