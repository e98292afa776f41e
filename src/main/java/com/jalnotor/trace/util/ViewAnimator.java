/*
 * Plays two attention animations on a view, both scaling about its centre. playPulseAnimation
 * grows the view to 1.8 times and fades it to 0.3 alpha in 500 ms. Its end listener then starts a
 * 1000 ms set that shrinks it and restores it. playZoomAnimation grows the view to 1.5 times in
 * 300 ms.
 */
package com.jalnotor.trace.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class ViewAnimator {

    /**
     * 心跳动画效果
     *
     * @param view
     */
    public static void playPulseAnimation(final View view) {
        // true makes the set's interpolator apply to both child animations.
        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        // Holding the enlarged, faded end state keeps the view from snapping back before the
        // second phase starts.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSetSmall = new AnimationSet(true);
                Animation scaleAnimationSmall = new ScaleAnimation(1.8f, 1.0f, 1.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                Animation alphaAnimationSmall = new AlphaAnimation(0.3f, 1.0f);
                animationSetSmall.addAnimation(scaleAnimationSmall);
                animationSetSmall.addAnimation(alphaAnimationSmall);
                animationSetSmall.setDuration(1000);
                animationSetSmall.setInterpolator(new DecelerateInterpolator());
                // Without fill-after the view returns to its normal size and alpha once the shrink
                // ends.
                animationSetSmall.setFillAfter(false);
                view.startAnimation(animationSetSmall);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);
    }

    /**
     * 點擊動畫效果
     *
     * @param view
     */
    public static void playZoomAnimation(final View view) {
        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        // No fill-after, so the view jumps back to its normal size when the zoom ends.
        view.startAnimation(scaleAnimation);
    }
}
