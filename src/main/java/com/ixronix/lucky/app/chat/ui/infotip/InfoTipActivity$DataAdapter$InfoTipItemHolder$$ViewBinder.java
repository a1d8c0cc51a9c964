/*
 * Looks up each of the item holder's twenty-two views in the given source through a Finder, casts
 * it to the field's type and stores it on the holder. It returns an Unbinder that later sets the
 * same fields back to null. bind must finish before the holder reads any of these fields. The
 * Unbinder keeps the target only until the first unbind.
 */
package com.ixronix.lucky.app.chat.ui.infotip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixronix.lucky.R;

/**
 * Binds views for InfoTipItemHolder and for any subtype of it, so T only needs the annotated
 * fields declared there.
 */
public class InfoTipActivity$DataAdapter$InfoTipItemHolder$$ViewBinder<T extends InfoTipActivity.DataAdapter.InfoTipItemHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup and returned at the end, so it is handed back only
    // when every view has been found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted field name is used
    // in that error. So a layout without any one of these ids fails at bind time, not later as a
    // null field.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
    // castView converts the found view to the declared field type and throws with the same
    // description if the types do not match.
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName'");
    target.mTvUserName = finder.castView(view, R.id.tv_user_name, "field 'mTvUserName'");
    view = finder.findRequiredView(source, R.id.iv_reply, "field 'mIvReply'");
    target.mIvReply = finder.castView(view, R.id.iv_reply, "field 'mIvReply'");
    view = finder.findRequiredView(source, R.id.tv_into_date, "field 'mTvIntoDate'");
    target.mTvIntoDate = finder.castView(view, R.id.tv_into_date, "field 'mTvIntoDate'");
    view = finder.findRequiredView(source, R.id.tv_feed_content_relay, "field 'mTvFeedContentRelay'");
    target.mTvFeedContentRelay = finder.castView(view, R.id.tv_feed_content_relay, "field 'mTvFeedContentRelay'");
    view = finder.findRequiredView(source, R.id.expandable_text, "field 'mExpandableText'");
    target.mExpandableText = finder.castView(view, R.id.expandable_text, "field 'mExpandableText'");
    view = finder.findRequiredView(source, R.id.tv_show_more, "field 'mTvShowMore'");
    target.mTvShowMore = finder.castView(view, R.id.tv_show_more, "field 'mTvShowMore'");
    view = finder.findRequiredView(source, R.id.expand_text_view, "field 'mExpandTextView'");
    target.mExpandTextView = finder.castView(view, R.id.expand_text_view, "field 'mExpandTextView'");
    view = finder.findRequiredView(source, R.id.ll_lucky_feed, "field 'mLlLuckyFeed'");
    target.mLlLuckyFeed = finder.castView(view, R.id.ll_lucky_feed, "field 'mLlLuckyFeed'");
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'mIvThumb'");
    target.mIvThumb = finder.castView(view, R.id.iv_thumb, "field 'mIvThumb'");
    view = finder.findRequiredView(source, R.id.tv_repost_at, "field 'mTvRepostAt'");
    target.mTvRepostAt = finder.castView(view, R.id.tv_repost_at, "field 'mTvRepostAt'");
    view = finder.findRequiredView(source, R.id.tv_repost_content, "field 'mTvRepostContent'");
    target.mTvRepostContent = finder.castView(view, R.id.tv_repost_content, "field 'mTvRepostContent'");
    view = finder.findRequiredView(source, R.id.l_sound, "field 'mLSound'");
    target.mLSound = finder.castView(view, R.id.l_sound, "field 'mLSound'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'mTvCreateTime'");
    target.mTvCreateTime = finder.castView(view, R.id.tv_create_time, "field 'mTvCreateTime'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'mTvLocation'");
    target.mTvLocation = finder.castView(view, R.id.tv_location, "field 'mTvLocation'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'mTvFrom'");
    target.mTvFrom = finder.castView(view, R.id.tv_from, "field 'mTvFrom'");
    view = finder.findRequiredView(source, R.id.tv_square_repost, "field 'mTvSquareRepost'");
    target.mTvSquareRepost = finder.castView(view, R.id.tv_square_repost, "field 'mTvSquareRepost'");
    view = finder.findRequiredView(source, R.id.tv_square_comment, "field 'mTvSquareComment'");
    target.mTvSquareComment = finder.castView(view, R.id.tv_square_comment, "field 'mTvSquareComment'");
    view = finder.findRequiredView(source, R.id.tv_square_like, "field 'mTvSquareLike'");
    target.mTvSquareLike = finder.castView(view, R.id.tv_square_like, "field 'mTvSquareLike'");
    view = finder.findRequiredView(source, R.id.bottom, "field 'mBottom'");
    target.mBottom = finder.castView(view, R.id.bottom, "field 'mBottom'");
    // The field name mllBgRelay has a lower-case second l, and the release list below uses the
    // same spelling.
    view = finder.findRequiredView(source, R.id.ll_bg_relay, "field 'mllBgRelay'");
    target.mllBgRelay = finder.castView(view, R.id.ll_bg_relay, "field 'mllBgRelay'");
    return unbinder;
  }

  /**
   * A protected hook, so a subclass binder can return its own InnerUnbinder that releases extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target only between bind and unbind; a null target marks the bindings as
   * already cleared.
   */
  protected static class InnerUnbinder<T extends InfoTipActivity.DataAdapter.InfoTipItemHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Makes unbind one-shot: a second call throws instead of touching a holder whose fields are
      // already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      // Dropping the reference lets the holder be collected even while this Unbinder is still
      // reachable.
      target = null;
    }

    /**
     * Must null the same fields that bind assigns. A field added to bind but not here would keep
     * its view after unbind.
     */
    protected void releaseViews(T target) {
      target.mIvAvatar = null;
      target.mTvUserName = null;
      target.mIvReply = null;
      target.mTvIntoDate = null;
      target.mTvFeedContentRelay = null;
      target.mExpandableText = null;
      target.mTvShowMore = null;
      target.mExpandTextView = null;
      target.mLlLuckyFeed = null;
      target.mIvThumb = null;
      target.mTvRepostAt = null;
      target.mTvRepostContent = null;
      target.mLSound = null;
      target.mTvCreateTime = null;
      target.mTvDistance = null;
      target.mTvLocation = null;
      target.mTvFrom = null;
      target.mTvSquareRepost = null;
      target.mTvSquareComment = null;
      target.mTvSquareLike = null;
      target.mBottom = null;
      target.mllBgRelay = null;
    }
  }
}
