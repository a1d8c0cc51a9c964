/*
 * Holds one piece of text with an optional image span, an optional click span and a selected flag.
 * The one-argument constructor leaves both spans null, and every field can be replaced through its
 * setter. The flag starts false and is kept apart from the spans.
 */
package com.ixronix.lucky.app.ui.feed;

import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

class SpanItem {
	private String text;
	private ImageSpan imageSpan;
	private ClickableSpan clickSpan;
	private boolean selected;

	public SpanItem(String text) {
		this(text, null, null);
	}

	public SpanItem(String text, ImageSpan imageSpan, ClickableSpan clickSpan) {
		this.text = text;
		this.imageSpan = imageSpan;
		this.clickSpan = clickSpan;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ImageSpan getImageSpan() {
		return imageSpan;
	}

	public void setImageSpan(ImageSpan imageSpan) {
		this.imageSpan = imageSpan;
	}

	public ClickableSpan getClickSpan() {
		return clickSpan;
	}

	public void setClickSpan(ClickableSpan clickSpan) {
		this.clickSpan = clickSpan;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
