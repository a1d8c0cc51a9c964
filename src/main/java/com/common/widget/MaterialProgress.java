/*
 * A ProgressBar with two calls that show and hide it.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning progress circle that shows on startProgress and is gone after stopProgress.
 */
public class MaterialProgress extends ProgressBar {

    public MaterialProgress(Context context) {
        super(context);
    }

    public MaterialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgress() {
        setVisibility(VISIBLE);
    }

    public void stopProgress() {
        // GONE, unlike INVISIBLE, also frees the space the circle took in the layout.
        setVisibility(GONE);
    }
}
