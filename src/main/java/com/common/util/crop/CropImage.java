/*
 * An activity built without a layout file: onCreate decodes the source, crops it once into the
 * cropped field, frees the source and builds a preview with Cancel and OK buttons in code. onClick
 * saves cropped on OK and finishes on either button. crop does the geometry: it scales the source
 * to cover the target size and centres it, so any overflow on one axis is cut evenly from both
 * sides. A missing or undecodable picture ends the activity at once with RESULT_CANCELED.
 */
package com.common.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.ImagePathUtil;
import com.common.util.bitmap.BitmapUtils;

import java.io.File;

/**
 * Crops the picture at extra "path" to its centred aspectX:aspectY part, scaled to aspectX x aspectY
 * pixels (a circle when extra "circleCrop" is "true"), shows it, and on OK writes it to a new file
 * whose path goes back in the result extra "data".
 */
public class CropImage extends Activity implements View.OnClickListener {

    /**
     * Lives as long as the activity because the preview shows it and OK saves it; it is never
     * recycled here.
     */
    private Bitmap cropped;
    /**
     * Also picks the output format: a circle leaves transparent corners, so it is saved as PNG,
     * which keeps alpha.
     */
    private boolean circle;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String path = extras == null ? null : extras.getString("path");
        Bitmap source = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Default for a missing aspect extra, which makes the output a square of the source's
        // shorter side.
        int side = Math.min(source.getWidth(), source.getHeight());
        // extras is non-null here, because a null extras leaves path null and the method has
        // already returned.
        circle = "true".equals(extras.getString("circleCrop"));
        cropped = crop(source, extras.getInt("aspectX", side), extras.getInt("aspectY", side), circle);
        // The source can be freed because crop has drawn it into a new bitmap.
        source.recycle();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(cropped);
        // Height 0 with weight 1 lets the preview take all the space the button row leaves.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String path = ImagePathUtil.newImagePathWithSuffix(this, circle ? ".png" : ".jpg");
            // recycle is false because the preview still displays the bitmap until finish.
            if (BitmapUtils.saveBmpToSdcard(this, cropped, new File(path), false)) {
                // Without this call, Cancel or a failed save finish with the activity's default
                // result, RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("data", path));
            }
        }
        finish();
    }

    static Bitmap crop(Bitmap source, int width, int height, boolean circle) {
        // The larger of the two ratios makes the scaled source cover the whole target. Example: a
        // 400x300 source cropped to 100x100 gives scale max(0.25, 0.333) = 0.333, an image of
        // 133x100.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image: in that example x moves by (100 - 133) / 2, about -17, and y
        // by 0, so about 17 pixels are cut from each side.
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // For a circle the source is painted through a shader inside an oval that fills the
        // target, so a non-square target gives an ellipse; pixels outside it stay transparent in
        // the new ARGB_8888 bitmap.
        if (circle) {
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawOval(new RectF(0, 0, width, height), paint);
        } else {
            canvas.drawBitmap(source, matrix, paint);
        }
        return result;
    }
}
