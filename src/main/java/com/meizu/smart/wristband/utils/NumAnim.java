/*
 * Starts a one-second ValueAnimator from `from` to `to` that writes each intermediate integer into
 * the TextView. The animator is not returned, so callers have no handle to cancel it.
 */
package com.meizu.smart.wristband.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts a number up (or down) in a TextView.
 */
public class NumAnim {

    public static void startAnim(final TextView textView, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
