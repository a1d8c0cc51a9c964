/*
 * Provides a vertical index strip of the letters A to Z plus "#", each drawn in an equal slot. A
 * touch is mapped from its y position to a slot. Moving into a different valid slot highlights
 * that letter, notifies the listener and shows the letter in an optional hint TextView. Lifting
 * the finger clears the highlight and background and hides the hint.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.common.AppResources;
import com.common.base.AppContext;

public class SideBar extends View {
    /**
     * The array is public, static and mutable, and every instance shares it; both drawing and
     * touch mapping depend on its length.
     */
    public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#" };
    private static final int NORMAL_TEXT_COLOR = 0xff666666;
    /**
     * A value of -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private OnLetterChangedListener listener;
    private Paint paint = new Paint();
    private TextView letterHint;
    private int textSize = AppContext.dpToPx(13.0F);

    public void setLetterHint(TextView letterHint) {
        this.letterHint = letterHint;
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 540 gives 540 / 27 = 20 pixels per slot, and any remainder
        // stays blank at the bottom.
        int dHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(NORMAL_TEXT_COLOR);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slot i, so with 20-pixel slots letter 0 is drawn
            // at y=20.
            float yPos = dHeight * i + dHeight;

            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // The reset clears the highlight color and fake bold, which is why every paint setting
            // is applied again on each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // The index is taken from the full height, not dHeight. For example, y=250 with height 540
        // gives 250/540*27 = 12.5, which becomes 12 ("M"). Out-of-range results are filtered
        // below.
        final int index = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
        case MotionEvent.ACTION_UP:
            setBackgroundColor(0);
            selectedIndex = -1;
            invalidate();
            if (letterHint != null) {
                letterHint.setVisibility(View.INVISIBLE);
            }
            break;
        // Every action other than ACTION_UP, including down, move and cancel, lands here.
        default:
            setBackgroundResource(AppResources.drawable.sidebar_background);
            // The listener fires only when the slot changes, not on every move within one slot.
            if (oldIndex != index) {
                if (index >= 0 && index < LETTERS.length) {
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    if (letterHint != null) {
                        letterHint.setText(LETTERS[index]);
                        letterHint.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = index;
                    invalidate();
                }
            }
            break;
        }
        // Returning true for every event keeps the whole gesture directed to this view.
        return true;
    }

    public void setListener(OnLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnLetterChangedListener {
        public void onLetterChanged(String letter);
    }

}
