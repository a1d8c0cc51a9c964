/*
 * Shows a single image full screen. start puts a path and a URL into the launching intent, and
 * onCreate inflates the layout, finds its ImageView and passes the URL extra to
 * DefaultImages.loadImage.
 */
package com.ixronix.lucky.app.chat.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.common.util.DefaultImages;
import com.ixronix.lucky.R;

public class ImageBrowserActivity extends Activity {
    private static final String PATH_EXTRA = "path";
    private static final String URL_EXTRA = "url";

    /**
     * Either argument may be null; putExtra stores a null String as it is, and getStringExtra then
     * returns null in onCreate.
     */
    public static void start(Context context, String path, String url) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra(PATH_EXTRA, path);
        intent.putExtra(URL_EXTRA, url);
        context.startActivity(intent);
    }

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to provide a view with id imageView, because the result of findViewById
        // is passed straight to the loader.
        setContentView(R.layout.chat_image_brower_layout);
        imageView = findViewById(R.id.imageView);
        Intent intent = getIntent();
        intent.getStringExtra(PATH_EXTRA);
        String url = intent.getStringExtra(URL_EXTRA);
        DefaultImages.loadImage(this,imageView,url);
    }
}
