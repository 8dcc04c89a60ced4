/*
 * Animator update listener that passes each frame, with the view, to a static CustomLoadingView
 * handler chosen once by kind.
 */
package com.aldania.conversationsdk.view;

import android.animation.ValueAnimator;

public final class LoadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final CustomLoadingView loadingView;

    public LoadingUpdateListener(CustomLoadingView customLoadingView, int i) {
        this.kind = i;
        this.loadingView = customLoadingView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Kind 0 maps to the left-radius tick, 1 to the right-radius update and any other value to
        // the middle-radius update, which differs from LoadingPulseListener's mapping.
        switch (this.kind) {
            case 0:
                CustomLoadingView.onLeftRadiusTick(this.loadingView, valueAnimator);
                return;
            case 1:
                CustomLoadingView.onRightRadiusUpdate(this.loadingView, valueAnimator);
                return;
            default:
                CustomLoadingView.onMiddleRadiusUpdate(this.loadingView, valueAnimator);
                return;
        }
    }
}
