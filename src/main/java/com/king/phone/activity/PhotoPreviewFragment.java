package com.king.phone.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;

import java.util.ArrayList;

public class PhotoPreviewFragment extends BaseLuckyFragment {

    /**
     * Takes image paths and a start position, but the body does nothing.
     */
    public static void start(Context context, ArrayList<String> images, int position) {

    }

    @Override
    public void initialize(@Nullable Bundle bundle) {

    }

    @Override
    public int contentViewRes() {
        // Returns 0 as its layout resource, so no real layout is named.
        return 0;
    }

    @Override
    public void findViews() {

    }
}
