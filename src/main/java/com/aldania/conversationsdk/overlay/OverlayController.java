/*
 * The calls an overlay owner uses to place, read and remove one floating view.
 */
package com.aldania.conversationsdk.overlay;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface OverlayController {
    /**
     * hide a view in display.
     */
    void dismiss();

    void hide(@NonNull final View view);

    View getCurrentView();

    /**
     * Both add methods return the manager, so calls can be chained.
     */
    FloatingViewManager addWithMargins(final ViewGroup container, final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin, final AnchorPosition position);

    FloatingViewManager addWithLayoutParams(final ViewGroup container, @NonNull final ViewGroup.LayoutParams layoutParams);
}
