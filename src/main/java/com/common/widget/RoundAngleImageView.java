/*
 * Draws an ImageView with any chosen set of its four corners rounded off. Each frame the view is
 * rendered into an offscreen bitmap. For each corner whose bit is set in roundFlag, the region
 * between the corner point and a quarter ellipse is painted with a DST_OUT paint, which clears
 * those pixels, and the bitmap is then copied to the real canvas. Corner radii come from layout
 * attributes in pixels or, when no attributes are given, from the default 5 scaled by screen
 * density.
 */
package com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.common.AppResources;
import com.common.util.LogUtil;

public class RoundAngleImageView extends ImageView {
	
	/**
	 * Bit mask of FLAG_* values: 0x0F is 1|2|4|8 and rounds all four corners, while 0 rounds none.
	 */
	int roundFlag = 0x0F;
	
	/**
	 * Horizontal corner radius in pixels; the default is scaled by density only when the view is
	 * built without an AttributeSet.
	 */
	private int roundWidth = 5;
	private int roundHeight = 5;
	
	/**左上角*/
	public final static int FLAG_TOP_LEFT     = 1;
	/**右上角*/
	public final static int FLAG_TOP_RIGHT    = 2;
	/**左下角*/
	public final static int FLAG_BOTTOM_LEFT  = 4;
	/**右下角*/
	public final static int FLAG_BOTTOM_RIGHT = 8;
	

	private Paint maskPaint;
	private Paint bitmapPaint;

	public RoundAngleImageView(Context context) {
		super(context);
		 initAttributes(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 initAttributes(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 initAttributes(context, attrs);
	}
	
	public void setRoundFlag(int roundFlag) {
		this.roundFlag = roundFlag;
	}

	public int getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
	}

	public int getRoundHeight() {
		return roundHeight;
	}

	public void setRoundHeight(int roundHeight) {
		this.roundHeight = roundHeight;
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.RoundAngleImageView);
			roundWidth = a.getDimensionPixelSize(AppResources.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimensionPixelSize(AppResources.styleable.RoundAngleImageView_roundHeight, roundHeight);
			// The fallback here is the literal 0x0F, not the field's current value, so a missing
			// roundPosition attribute always means all corners.
			roundFlag = a.getInt(AppResources.styleable.RoundAngleImageView_roundPosition, 0x0F);
		} else {
			final float density = context.getResources().getDisplayMetrics().density;
			// For example, density 2.0 turns 5 into 10 pixels; the compound assignment truncates
			// the float product back to int.
			roundWidth *= density;
			roundHeight *= density;
		}
		
		maskPaint = new Paint();
		maskPaint.setColor(0xFFFFFFFF);
		maskPaint.setAntiAlias(true);
		// With DST_OUT the destination survives only where the source is transparent, so an opaque
		// path erases what lies under it and leaves those corner pixels transparent.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// A zero-sized view draws nothing, because an offscreen bitmap cannot be created with zero
		// width or height.
		if (getWidth() > 0 && getHeight() > 0) {
			try {
				drawRounded(canvas);
			} catch (Throwable e) {
				LogUtil.error("imageview ondraw:" + getWidth() + "|" + getHeight() + " url" + getTag(AppResources.id.adapter_image_url));
				System.gc();
			}
		}
	}
	
	// Draws the view into an offscreen bitmap, cuts the selected corners out and copies the result
	private void drawRounded(Canvas canvas) {
		// ARGB_4444 has an alpha channel, which the cleared corners need in order to show as
		// transparent; it also uses half the bytes per pixel of ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas bitmapCanvas = new Canvas(bitmap);
		super.draw(bitmapCanvas);
		
		if ((roundFlag & FLAG_TOP_LEFT) == FLAG_TOP_LEFT) {
			drawTopLeftCorner(bitmapCanvas);
		}
		
		if ((roundFlag & FLAG_TOP_RIGHT) == FLAG_TOP_RIGHT) {
			drawTopRightCorner(bitmapCanvas);
		}
		
		if ((roundFlag & FLAG_BOTTOM_LEFT) == FLAG_BOTTOM_LEFT) {
			drawBottomLeftCorner(bitmapCanvas);
		}
		
		if ((roundFlag & FLAG_BOTTOM_RIGHT) == FLAG_BOTTOM_RIGHT) {
			drawBottomRightCorner(bitmapCanvas);
		}
		
		// A new bitmap is allocated every frame, so it is recycled as soon as it has been copied.
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
			
	}
	
	/***
	 * 绘制左上角
	 */
	private void drawTopLeftCorner(Canvas bitmapCanvas) {
		// With 10x10 radii the path runs (0,10) to (0,0) to (10,0), then arcs over the 20x20 box
		// from -90 degrees back to 180. This encloses only the area outside the quarter circle.
		Path path = new Path();
		path.moveTo(0, roundHeight);
		path.lineTo(0, 0);
		path.lineTo(roundWidth, 0);
		
		RectF rect = new RectF(0, 0, roundWidth * 2, roundHeight * 2);
		path.arcTo(rect, -90, -90);
		path.close();
		bitmapCanvas.drawPath(path, maskPaint);
	}
	
	/***
	 * 绘制左下角
	 */
	private void drawBottomLeftCorner(Canvas bitmapCanvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() - roundHeight);
		path.lineTo(0, getHeight());
		path.lineTo(roundWidth, getHeight());

		// The arc runs from 90 degrees, at (10,h), through 90 degrees to 180, at (0,h-10), which
		// closes back onto the path's start.
		RectF rect = new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2 + 0, getHeight());
		path.arcTo(rect, 90, 90);
		path.close();
		bitmapCanvas.drawPath(path, maskPaint);
	}
	
	/***
	 * 绘制右下角
	 */
	private void drawBottomRightCorner(Canvas bitmapCanvas) {
		Path path = new Path();
		path.moveTo(getWidth() - roundWidth, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - roundHeight);

		// The arc runs from 0 degrees, at (w,h-10), to 90, at (w-10,h), and close() returns to the
		// starting point.
		RectF rect = new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight());
		path.arcTo(rect, 0, 90);
		path.close();
		bitmapCanvas.drawPath(path, maskPaint);
	}
	
	/**
	 * 绘制右上角
	 */
	private void drawTopRightCorner(Canvas bitmapCanvas) {
		Path path = new Path();
		path.moveTo(getWidth(), roundHeight);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - roundWidth, 0);

		// The arc runs from -90 degrees, at (w-10,0), through 90 degrees to 0, at (w,10).
		RectF rect = new RectF(getWidth() - roundWidth * 2, 0, getWidth(), roundHeight * 2 + 0);
		path.arcTo(rect, -90, 90);
		path.close();
		bitmapCanvas.drawPath(path, maskPaint);
	}

}
