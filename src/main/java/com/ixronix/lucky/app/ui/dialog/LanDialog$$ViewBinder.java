/*
 * Connects LanDialog's six selection rows to the dialog. bind looks each id up in the inflated
 * source, stores the view as a TextView in the matching target field, and routes its clicks
 * through a debounced listener to target.onClick. Each view is also kept in an InnerUnbinder,
 * which bind returns so the caller can later clear listeners and fields together. The ids and
 * fields here must stay in step with the BindView and OnClick annotations in LanDialog.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixronix.lucky.R;

public class LanDialog$$ViewBinder<T extends LanDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with an exception if the id is missing from the layout, and the
        // description string names the field and method in that message.
        view = (View) finder.findRequiredView(source, R.id.select_follow_default, "field 'mSelectFollowDefault' and method 'onClick'");
        // castView fails with the field named in the message if the found view is not a TextView.
        target.mSelectFollowDefault = (TextView) finder.castView(view, R.id.select_follow_default, "field 'mSelectFollowDefault'");
        // The untyped view is kept in the unbinder so its listener can still be removed after the
        // target field is nulled.
        unbinder.followDefaultView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap reaches
        // target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_english, "field 'mSelectEnglish' and method 'onClick'");
        target.mSelectEnglish = (TextView) finder.castView(view, R.id.select_english, "field 'mSelectEnglish'");
        unbinder.englishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_simple_chinese, "field 'mSelectSimpleChinese' and method 'onClick'");
        target.mSelectSimpleChinese = (TextView) finder.castView(view, R.id.select_simple_chinese, "field 'mSelectSimpleChinese'");
        unbinder.simpleChineseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_tradition_chinese, "field 'mSelectTraditionChinese' and method 'onClick'");
        target.mSelectTraditionChinese = (TextView) finder.castView(view, R.id.select_tradition_chinese, "field 'mSelectTraditionChinese'");
        unbinder.traditionChineseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_jp, "field 'mSelectJp' and method 'onClick'");
        target.mSelectJp = (TextView) finder.castView(view, R.id.select_jp, "field 'mSelectJp'");
        unbinder.jpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_korean, "field 'mSelectKorean' and method 'onClick'");
        target.mSelectKorean = (TextView) finder.castView(view, R.id.select_korean, "field 'mSelectKorean'");
        unbinder.koreanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }

    /**
     * Protected factory so a subclass binder can return its own InnerUnbinder subclass.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds the target and the six clickable views between bind and unbind.
     */
    protected static class InnerUnbinder<T extends LanDialog> implements Unbinder {
        private T target;
        View followDefaultView;
        View englishView;
        View simpleChineseView;
        View traditionChineseView;
        View jpView;
        View koreanView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds target null and throws, because the first call clears it after
            // releasing the bindings.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Removes each click listener and nulls the matching field on the target, so the views no
         * longer call into the dialog and the dialog no longer holds the views.
         */
        protected void unbind(T target) {
            followDefaultView.setOnClickListener(null);
            target.mSelectFollowDefault = null;
            englishView.setOnClickListener(null);
            target.mSelectEnglish = null;
            simpleChineseView.setOnClickListener(null);
            target.mSelectSimpleChinese = null;
            traditionChineseView.setOnClickListener(null);
            target.mSelectTraditionChinese = null;
            jpView.setOnClickListener(null);
            target.mSelectJp = null;
            koreanView.setOnClickListener(null);
            target.mSelectKorean = null;
        }
    }
}
