package com.common.view.holder;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * Something whose views can be looked up by id.
 */
public interface LoadableHolder {

    <T extends View> T findView(@IdRes int id);
}
