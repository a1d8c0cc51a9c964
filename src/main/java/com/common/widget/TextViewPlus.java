/*
 * Provides a TextView whose four compound drawables can be sized from layout attributes and whose
 * typeface can be switched by name. initAttributes reads per-side widths and heights, then sets
 * new bounds on each drawable whose side has both values and installs the drawables again. The
 * typeface name "cf" selects AppContext.typeface. The one-argument constructor skips attribute
 * reading, so its drawables keep their existing bounds.
 */
package com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.common.AppResources;
import com.common.base.AppContext;

public class TextViewPlus extends TextView {
	/**
	 * -1 means unset; a side is resized only when both its width and height differ from -1.
	 */
	private int leftWidth = -1, leftHeight = -1;
	private int rightWidth = -1, rightHeight = -1;
	private int topWidth = -1, topHeight = -1;
	private int bottomWidth = -1, bottomHeight = -1;
	private String typefaceName = "";
	private Context context;

	private boolean enabled = true;
	private boolean linkHit;
	
	public TextViewPlus(Context context) {
		super(context);
		this.context = context;
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
		this.context = context;
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
		this.context = context;
	}

	public void setLinkHit(boolean linkHit) {
		this.linkHit = linkHit;
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResources.styleable.TextViewPlus, defStyle, 0);
		if (a == null) {
			return;
		}
		int indexCount = a.getIndexCount();

		// getIndex visits only the attributes actually present, so absent ones keep their -1 or ""
		// defaults.
		for (int i = 0; i < indexCount; i++) {
			int attr = a.getIndex(i);
			if (attr == AppResources.styleable.TextViewPlus_bottom_height) {
				bottomHeight = a.getDimensionPixelSize(attr, -1);
			} else if (attr == AppResources.styleable.TextViewPlus_bottom_width) {
				bottomWidth = a.getDimensionPixelSize(attr, -1);
			} else if (attr == AppResources.styleable.TextViewPlus_left_height) {
				leftHeight = a.getDimensionPixelSize(attr, -1);
			} else if (attr == AppResources.styleable.TextViewPlus_left_width) {
				leftWidth = a.getDimensionPixelSize(attr, -1);
			} else if (attr == AppResources.styleable.TextViewPlus_right_height) {
				rightHeight = a.getDimensionPixelSize(attr, -1);
			} else if (attr == AppResources.styleable.TextViewPlus_right_width) {
				rightWidth = a.getDimensionPixelSize(attr, -1);
			} else if (attr == AppResources.styleable.TextViewPlus_top_height) {
				topHeight = a.getDimensionPixelSize(attr, -1);
			} else if (attr == AppResources.styleable.TextViewPlus_top_width) {
				topWidth = a.getDimensionPixelSize(attr, -1);
			} else if (attr == AppResources.styleable.TextViewPlus_typeface_name) {
				typefaceName = a.getString(attr);
			}
		}
		// getString may return null, which is checked here along with the empty string.
		if (typefaceName != null && !"".equals(typefaceName)) {
			// Only "cf" is recognized; any other name leaves the typeface unchanged.
			if (typefaceName.equals("cf")) {
				try {
					setTypeface(AppContext.typeface);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The array is ordered left, top, right, bottom, which matches type codes 0 to 3 in
		// applyDrawableBounds.
		Drawable[] drawables = this.getCompoundDrawables();
		int i = 0;
		for (Drawable drawable : drawables) {
			applyDrawableBounds(drawables[i], i);
			i++;
		}
		// setCompoundDrawables keeps each drawable's current bounds, so the sizes just applied
		// take effect.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2],
				drawables[3]);
		// The TypedArray is recycled only after every read, including the typeface name, is done.
		a.recycle();
	}

	/**
	 * type: 0:left 1:top 2:right 3:bottom
	 */
	private void applyDrawableBounds(Drawable drawable, int type) {
		if (drawable == null) {
			return;
		}
		int width = -1;
		int height = -1;
		switch (type) {
		case 0:
			width = leftWidth;
			height = leftHeight;
			break;
		case 1:
			width = topWidth;
			height = topHeight;
			break;
		case 2:
			width = rightWidth;
			height = rightHeight;
			break;
		case 3:
			width = bottomWidth;
			height = bottomHeight;
			break;
		default:
			break;
		}
		// For example, left_width 24px with no left_height leaves height at -1, so the left
		// drawable keeps its original bounds.
		if (width != -1 && height != -1) {
			drawable.setBounds(0, 0, width, height);
		}
	}
}
