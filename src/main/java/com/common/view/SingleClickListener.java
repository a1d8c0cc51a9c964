/*
 * Click listener that accepts one click and then ignores clicks for delayMillis, 300 by default,
 * re-enabling through a runnable posted on the clicked view.
 */
package com.common.view;

import android.view.View;

/**
 * 防止View按钮重复点击，既点击后一段时间内忽略点击事件，忽略时间由参数指定，默认300毫秒
 * 
 */
public abstract class SingleClickListener implements View.OnClickListener {
	private static final int DEFAULT_DELAY = 300;
	private int delayMillis = DEFAULT_DELAY;
	private boolean clickable = true;

	public SingleClickListener() {
	}

	public SingleClickListener(int delayMillis) {
		this.delayMillis = delayMillis;
	}

	@Override
	public void onClick(final View v) {
		if (clickable) {
			clickable = false;
			// Scheduled before onSingleClick, so the re-enable is already posted even if
			// onSingleClick throws.
			v.postDelayed(new Runnable() {
				public void run() {
					clickable = true;
				}
			}, delayMillis);
			onSingleClick(v);
		}
	}

	public abstract void onSingleClick(View v);

}
