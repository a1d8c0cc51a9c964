/*
 * Provides a TextView that reports a touch as consumed only when it lands on a link, so that other
 * touches go on to parent views. ClickableLinkMovement finds the ClickableSpan under a down or up
 * event, selects it on down, clicks it on up, and sets the view's linkClicked flag. onTouchEvent
 * clears that flag before delegating and returns it, so links count only when the view uses this
 * movement method.
 */
package com.common.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {
	boolean onlyConsumeLinks = true;

	public TextViewFixTouchConsume(Context context) {
		this(context, null);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static class ClickableLinkMovement extends LinkMovementMethod {
		/**
		 * A single instance is shared by all views and is created on first request.
		 */
		static ClickableLinkMovement sharedInstance;

		public static ClickableLinkMovement getSharedInstance() {
			if (sharedInstance == null)
				sharedInstance = new ClickableLinkMovement();
			return sharedInstance;
		};

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			final int action = event.getAction();
			boolean eventconsumed = false;

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// The touch point is converted into layout coordinates by removing padding and
				// adding the current scroll.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				// off is the character offset nearest x on that line, and getSpans(off, off)
				// returns the spans covering it.
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					eventconsumed = true;
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkClicked = true;
					}
				} else {
					// Off a link, the selection is cleared and the event still reaches Touch for
					// scrolling, but it is reported as not consumed.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					eventconsumed = false;
				}
			} else {
				eventconsumed = Touch.onTouchEvent(widget, buffer, event);
			}
			return eventconsumed;
		};
	}

	boolean linkClicked;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The flag is cleared before super runs, so it reflects only this event.
		linkClicked = false;
		boolean handled = super.onTouchEvent(event);
		// onlyConsumeLinks is true and has no setter, so the result is whether a link was hit.
		return onlyConsumeLinks ? linkClicked : handled;
	}

	@Override
	public boolean hasFocusable() {
		// Reports no focusable content to any parent that asks, whatever links the text holds.
		return false;
	}

}
