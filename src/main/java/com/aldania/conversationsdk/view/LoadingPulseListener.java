/*
 * Animator update listener that forwards each frame, with the view, to one of three static
 * CustomLoadingView handlers chosen by the kind given at construction.
 */
package com.aldania.conversationsdk.view;

import android.animation.ValueAnimator;

public final class LoadingPulseListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final CustomLoadingView loadingView;

    public LoadingPulseListener(CustomLoadingView customLoadingView, int i) {
        this.kind = i;
        this.loadingView = customLoadingView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Kind 0 goes to the middle-radius tick, 1 to the left-radius update, and any other value
        // to the right-radius tick.
        switch (this.kind) {
            case 0:
                CustomLoadingView.onMiddleRadiusTick(this.loadingView, valueAnimator);
                return;
            case 1:
                CustomLoadingView.onLeftRadiusUpdate(this.loadingView, valueAnimator);
                return;
            default:
                CustomLoadingView.onRightRadiusTick(this.loadingView, valueAnimator);
                return;
        }
    }
}
