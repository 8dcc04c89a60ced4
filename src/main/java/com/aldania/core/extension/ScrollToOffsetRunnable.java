package com.aldania.core.extension;

/**
 * Smoothly scrolls the layout's ScrollView to the given offset.
 */

final class ScrollToOffsetRunnable implements Runnable {
    public final ScrollPointLayout layout;

    public final int offset;

    public ScrollToOffsetRunnable(ScrollPointLayout layout, int offset) {

        this.layout = layout;
        this.offset = offset;
    }

    @Override
    public void run() {

        // Only posted after the focus listener has found scrollView non-null. Horizontal position
        // is fixed at 0.
        layout.scrollView.smoothScrollTo(0, offset);
    }
}
