package com.common.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * A EditorActionListener which only listens to the search action of soft-input
 * editor.
 * 
 */
public abstract class EditorDoneListener implements TextView.OnEditorActionListener {

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action calls onDone, despite the class name.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			onDone();
		}
		// Returns false even after onDone, so the action is not consumed and default handling
		// still runs.
		return false;
	}

	public abstract void onDone();

}
