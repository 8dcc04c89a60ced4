/*
 * Spins its image continuously around its centre while it is attached and visible.
 * AnimationRunnable starts a single linear 360-degree turn lasting 1200 ms and reposts itself
 * through the view's handler 1260 ms later, leaving a 60 ms pause between turns.
 * onAttachedToWindow creates the handler and starts the loop, visibility changes restart or stop
 * it, and onDetachedFromWindow removes pending posts and clears the running animation.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import io.grpc.internal.ContextRunnable;

public class LptRotateImageView extends AppCompatImageView {
    public final AnimationRunnable animationRunnable = new AnimationRunnable(this);
    /**
     * Created in onAttachedToWindow and null until then, which is why onVisibilityChanged checks
     * it first.
     */
    public Handler handler;

    /**
     * Runs one full turn and schedules itself again shortly after it ends.
     */
    public static final class AnimationRunnable extends ContextRunnable {
        public final RotateAnimation rotateAnimation;

        public AnimationRunnable(LptRotateImageView context) {
            super(context);

            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation = new RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            );
            rotateAnimation.setInterpolator(interpolator);
            rotateAnimation.setDuration(1200);
            // A repeat count of 0 gives exactly one turn per run; the continuous spin comes from
            // reposting the runnable, not from the animation repeating.
            rotateAnimation.setRepeatCount(0);
        }

        @Override
        public final void runWith(Object object) {
            LptRotateImageView context = (LptRotateImageView) object;

            context.startAnimation(rotateAnimation);
            // 1260 ms is the 1200 ms turn plus 60 ms, so the next turn is started only after the
            // current one has finished.
            context.handler.postDelayed(this, 1260L);
        }
    }

    public LptRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler = new Handler();
        handler.post(animationRunnable);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(animationRunnable);
        clearAnimation();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility callbacks can arrive before the view is attached, when there is no handler to
        // post to.
        if (handler == null)
            return;
        if (visibility == VISIBLE) {
            // Removing before posting keeps at most one loop pending, even if VISIBLE is reported
            // several times in a row.
            handler.removeCallbacks(animationRunnable);
            handler.post(animationRunnable);
        } else {
            handler.removeCallbacks(animationRunnable);
            clearAnimation();
        }
    }
}
