/*
 * Adapts a DialogSensitive to View.OnClickListener: each click is forwarded, with the clicked
 * view, to that object's onCancelClick.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.view.View;

final class SensitiveClickListener implements View.OnClickListener {
    private final DialogSensitive sensitive;

    private SensitiveClickListener(DialogSensitive sensitive) {
        this.sensitive = sensitive;
    }

    /**
     * Constructor is private, so this is how callers obtain one; each call returns a new listener
     * bound to the given object.
     */
    public static View.OnClickListener create(DialogSensitive sensitive) {
        return new SensitiveClickListener(sensitive);
    }

    private static View.OnClickListener wrap(DialogSensitive sensitive) {
        return new SensitiveClickListener(sensitive);
    }

    @Override
    public void onClick(View v) {
        sensitive.onCancelClick(v);
    }
}
