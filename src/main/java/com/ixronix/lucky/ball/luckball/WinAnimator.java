/*
 * Runs a fixed chain of property animations on three views: the first two fade and scale in, move
 * and grow, dip and bounce, and then the third view appears and pulses. Each stage is an
 * AnimatorSet built once in the constructor, and the end listener of each stage starts the next
 * one. The start of the move stage also launches a separate rotation of the first view that
 * overlaps the later stages. startAnimation returns the views to their rest values, marks the
 * animator running and starts the first stage. The end of the settle stage clears the flag and
 * notifies the caller's listener.
 */
package com.ixronix.lucky.ball.luckball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;

/**
 * Description: 中奖动画
 */
public class WinAnimator {

    private static final String TRANSLATION_X = "translationX";
    private static final String TRANSLATION_Y = "translationY";
    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";
    private static final String ROTATION = "rotation";
    private static final String ROTATION_X = "rotationX";
    private static final String ROTATION_Y = "rotationY";
    private static final String PIVOT_X = "pivotX";
    private static final String PIVOT_Y = "pivotY";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String ALPHA = "alpha";

    /**
     * Rest translation, used as the start of the move stage and as the target of resetViews.
     */
    private static final float START_OFFSET = 0;
    private static final float END_OFFSET = 0;

    private static final String TAG = WinAnimator.class.getName();

    /**
     * Pixel distances computed once at class load through Utils.dpToPx; at density 3,
     * moveDistanceY is 180px.
     */
    private static final float moveDistanceX = Utils.dpToPx(30);
    private static final float moveDistanceY = Utils.dpToPx(60);

    /**
     * The start and end values are equal, so during the bounce stage the second view holds its
     * 68dp drop and only its scale changes.
     */
    private static final float bounceEndY = Utils.dpToPx(68);
    private static final float bounceStartY = Utils.dpToPx(68);

    private static final float smallOffset = Utils.dpToPx(30);

    /**
     * The height the first view rises back to in the shrink stage before it bounces down to
     * moveDistanceY again.
     */
    private static final float bounceDropY = Utils.dpToPx(40);

    private View firstView;
    private View secondView;
    private View thirdView;

    /**
     * True from startAnimation until the settle stage ends.
     */
    private boolean running;
    /**
     * Notified when the settle stage ends; a non-null argument to startAnimation replaces it.
     */
    private Animator.AnimatorListener listener;
    private AnimatorSet scaleInSet;
    private AnimatorSet rotateSet;
    private AnimatorSet moveSet;
    private AnimatorSet shrinkSet;
    private AnimatorSet bounceSet;
    private AnimatorSet settleSet;

    public WinAnimator(View firstView, View secondView, View thirdView, Animator.AnimatorListener listener) {
        running = false;
        this.scaleInSet = new AnimatorSet();
        this.moveSet = new AnimatorSet();
        this.shrinkSet = new AnimatorSet();
        this.bounceSet = new AnimatorSet();
        this.rotateSet = new AnimatorSet();
        this.settleSet = new AnimatorSet();

        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.listener = listener;

        initAnimators();
    }

    /**
     * Listeners read the stage fields when they fire, not when they are built, so each one starts
     * whatever set the field holds at that moment, including sets that later builders assign.
     */
    private void initAnimators() {
        buildScaleInAnimation();
        buildRotateAnimation();
        buildMoveAnimation();
        buildShrinkAnimation();
        buildBounceAnimation();
        buildSettleAnimation();
    }

    private static void makeVisible(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spins the first view 0→900→1280 degrees over 1550ms. It starts with the move stage at 400ms
     * and ends at 1950ms, the same moment the bounce stage ends (400+600+150+800).
     */
    private void buildRotateAnimation() {
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(firstView, ROTATION, new float[]{0, 900, 1280});
        rotateAnimation.setDuration(1550);
        rotateAnimation.setInterpolator(new FastOutLinearInInterpolator());
        rotateSet.playTogether(rotateAnimation);
    }

    private void buildScaleInAnimation() {
        // Visibility is set when the animator is built, not when it starts, so the first two views
        // are visible from construction on.
        makeVisible(firstView);
        makeVisible(secondView);
        PropertyValuesHolder scaleXScaleInHolder = PropertyValuesHolder.ofFloat(SCALE_X, 0, 1);
        PropertyValuesHolder scaleYScaleInHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 0, 1);
        PropertyValuesHolder alphaScaleInHolder = PropertyValuesHolder.ofFloat(ALPHA, 0, 1);
        ObjectAnimator firstAnimator = ObjectAnimator.ofPropertyValuesHolder(firstView, scaleXScaleInHolder, scaleYScaleInHolder, alphaScaleInHolder);
        ObjectAnimator secondAnimator = ObjectAnimator.ofPropertyValuesHolder(secondView, scaleXScaleInHolder, scaleYScaleInHolder, alphaScaleInHolder);
        scaleInSet.playTogether(firstAnimator, secondAnimator);
        scaleInSet.setDuration(400);
        // AnticipateInterpolator first goes backward, so scale and alpha briefly fall below 0
        // before rising to 1.
        scaleInSet.setInterpolator(new AnticipateInterpolator());
        scaleInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveSet.start();
            }
        });
    }

    private void buildMoveAnimation() {
        // Both views shift 30dp right and grow to 1.5x; the first drops 60dp and the second drops
        // 68dp.
        PropertyValuesHolder translationXMoveHolder = PropertyValuesHolder.ofFloat(TRANSLATION_X, START_OFFSET, moveDistanceX);
        PropertyValuesHolder translationYMoveHolder = PropertyValuesHolder.ofFloat(TRANSLATION_Y, START_OFFSET, moveDistanceY);
        PropertyValuesHolder translationYBounceHolder = PropertyValuesHolder.ofFloat(TRANSLATION_Y, START_OFFSET, bounceStartY);
        PropertyValuesHolder scaleXMoveHolder = PropertyValuesHolder.ofFloat(SCALE_X, 1, 1.5f);
        PropertyValuesHolder scaleYMoveHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 1, 1.5f);
        ObjectAnimator firstAnimator = ObjectAnimator.ofPropertyValuesHolder(firstView, translationXMoveHolder, translationYMoveHolder, scaleXMoveHolder, scaleYMoveHolder);
        ObjectAnimator secondAnimator = ObjectAnimator.ofPropertyValuesHolder(secondView, translationXMoveHolder, translationYBounceHolder, scaleXMoveHolder, scaleYMoveHolder);
        moveSet = new AnimatorSet();
        moveSet.playTogether(firstAnimator, secondAnimator);
        moveSet.setDuration(600);
        moveSet.setInterpolator(new AccelerateInterpolator());
        moveSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The rotation runs alongside the rest of the chain rather than as one of its
                // stages.
                rotateSet.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shrinkSet.start();
            }
        });
    }

    private void buildShrinkAnimation() {
        // Only the first view moves, rising from 60dp to 40dp while both views shrink to 1.3x over
        // 150ms.
        PropertyValuesHolder translationYShrinkHolder = PropertyValuesHolder.ofFloat(TRANSLATION_Y, moveDistanceY, bounceDropY);
        PropertyValuesHolder scaleXShrinkHolder = PropertyValuesHolder.ofFloat(SCALE_X, 1.5f, 1.3f);
        PropertyValuesHolder scaleYShrinkHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 1.5f, 1.3f);
        ObjectAnimator firstAnimator = ObjectAnimator.ofPropertyValuesHolder(firstView, translationYShrinkHolder, scaleXShrinkHolder, scaleYShrinkHolder);
        ObjectAnimator secondAnimator = ObjectAnimator.ofPropertyValuesHolder(secondView, scaleXShrinkHolder, scaleYShrinkHolder);
        shrinkSet = new AnimatorSet();
        shrinkSet.playTogether(firstAnimator, secondAnimator);
        shrinkSet.setDuration(150);
        shrinkSet.setInterpolator(new LinearOutSlowInInterpolator());
        shrinkSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bounceSet.start();
            }
        });
    }

    private void buildBounceAnimation() {
        // The first view falls back from 40dp to 60dp with a bounce while both grow back to 1.5x,
        // ending where the move stage left them.
        PropertyValuesHolder translationYBounceHolder = PropertyValuesHolder.ofFloat(TRANSLATION_Y, bounceDropY, moveDistanceY);
        PropertyValuesHolder translationYSecondBounceHolder = PropertyValuesHolder.ofFloat(TRANSLATION_Y, bounceStartY, bounceEndY);
        PropertyValuesHolder scaleXBounceHolder = PropertyValuesHolder.ofFloat(SCALE_X, 1.3f, 1.5f);
        PropertyValuesHolder scaleYBounceHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 1.3f, 1.5f);
        ObjectAnimator firstAnimator = ObjectAnimator.ofPropertyValuesHolder(firstView, translationYBounceHolder, scaleXBounceHolder, scaleYBounceHolder);
        ObjectAnimator secondAnimator = ObjectAnimator.ofPropertyValuesHolder(secondView, translationYSecondBounceHolder, scaleXBounceHolder, scaleYBounceHolder);
        bounceSet = new AnimatorSet();
        bounceSet.playTogether(firstAnimator, secondAnimator);
        bounceSet.setDuration(800);
        bounceSet.setInterpolator(new BounceInterpolator());
        bounceSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The third view becomes visible only here, and nothing in this class hides it
                // again, resetViews included.
                thirdView.setVisibility(View.VISIBLE);
                settleSet.start();
            }
        });
    }

    private void buildSettleAnimation() {
        // The third view scales 0.8→1.4→1 and dips to half alpha and back over 400ms; it jumps to
        // 0.8 whatever its earlier scale was.
        PropertyValuesHolder scaleXSettleHolder = PropertyValuesHolder.ofFloat(SCALE_X, 0.8F, 1.4F, 1);
        PropertyValuesHolder scaleYSettleHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 0.8F, 1.4F, 1);
        PropertyValuesHolder alphaSettleHolder = PropertyValuesHolder.ofFloat(ALPHA, 1, 0.5F, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(thirdView, scaleXSettleHolder, scaleYSettleHolder, alphaSettleHolder);
        settleSet = new AnimatorSet();
        settleSet.playTogether(objectAnimator);
        settleSet.setDuration(400);
        settleSet.setInterpolator(new BounceInterpolator());
        // The constructor's listener is attached here; startAnimation(listener) swaps a non-null
        // listener in for it.
        if (listener != null) {
            settleSet.addListener(listener);
        }
        settleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs after a cancel, since onAnimationEnd follows onAnimationCancel.
                running = false;
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Passing null keeps whichever listener is already attached: the constructor's, or the last
     * one given.
     */
    public void startAnimation() {
        startAnimation((Animator.AnimatorListener) null);
    }

    /**
     * Animates from the current values to rest values over 10ms; single-value holders take the
     * current property value as their start. Rotation is reset only on the first view, which is
     * the only one the chain rotates, and visibility is left unchanged.
     */
    public void resetViews() {
        PropertyValuesHolder translationXNormalHolder = PropertyValuesHolder.ofFloat(TRANSLATION_X, START_OFFSET);
        PropertyValuesHolder translationYNormalHolder = PropertyValuesHolder.ofFloat(TRANSLATION_Y, START_OFFSET);
        PropertyValuesHolder scaleXNormalHolder = PropertyValuesHolder.ofFloat(SCALE_X, 1);
        PropertyValuesHolder scaleYNormalHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 1);
        PropertyValuesHolder AlphaNormalHolder = PropertyValuesHolder.ofFloat(ALPHA, 1);
        PropertyValuesHolder rotationNormalHolder = PropertyValuesHolder.ofFloat(ROTATION, 0);

        ObjectAnimator firstAnimator = ObjectAnimator.ofPropertyValuesHolder(firstView, translationXNormalHolder, translationYNormalHolder, scaleXNormalHolder, scaleYNormalHolder, AlphaNormalHolder, rotationNormalHolder);
        ObjectAnimator secondAnimator = ObjectAnimator.ofPropertyValuesHolder(secondView, translationXNormalHolder, translationYNormalHolder, scaleXNormalHolder, scaleYNormalHolder, AlphaNormalHolder);
        ObjectAnimator thirdAnimator = ObjectAnimator.ofPropertyValuesHolder(thirdView, translationXNormalHolder, translationYNormalHolder, scaleXNormalHolder, scaleYNormalHolder, AlphaNormalHolder);
        AnimatorSet resetSet = new AnimatorSet();
        resetSet.playTogether(firstAnimator, secondAnimator, thirdAnimator);
        resetSet.setDuration(10);
        resetSet.start();
    }

    /**
     * cancel all unfinished sub animations in the AnimatorSet
     */
    @Deprecated
    public void cancelAll() {
        // Cancelling a set also fires its onAnimationEnd, and the handlers here start the next
        // stage from it.
        cancelIfRunning(scaleInSet);
        cancelIfRunning(moveSet);
        cancelIfRunning(shrinkSet);
        cancelIfRunning(bounceSet);
        cancelIfRunning(settleSet);
    }

    private static void cancelIfRunning(AnimatorSet set) {
        if (set.isRunning()) {
            set.cancel();
        }
    }

    public void startAnimation(Animator.AnimatorListener listener) {
        // resetViews starts its 10ms animation and returns, and the scale-in stage starts right
        // after it.
        resetViews();
        running = true;
        // Removing the old listener before adding the new one leaves a single caller listener on
        // the settle stage.
        if (listener != null) {
            settleSet.removeListener(this.listener);
            settleSet.addListener(listener);
            this.listener = listener;
        }
        scaleInSet.start();
    }
}
