/*
 * Base for the camera screens, holding Uris and paths in static fields so each screen in the flow
 * reads what an earlier one wrote; for example, MeituFilterActivity writes processedUri and
 * AddWordsActivity reads it.
 */
package com.ixronix.lucky.app.ui.camera;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;

public class BaseCameraActivity extends BaseLuckyActivity {

    protected static Uri sourceUri;
    protected static Uri thumbUri;
    protected static Uri processedUri;
    protected static String pendingPath;
    protected static String pendingDir;
    protected static String pendingName;

    @Override
    public int contentViewRes() {
        return 0;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {

    }
}
