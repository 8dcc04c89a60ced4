package com.aldania.conversationsdk.overlay;

import android.view.View;

import androidx.annotation.Nullable;

/***
 *  the View proxy interface responsibled for creating View.
 */
public interface ViewSupplier<T> {
    /**
     * @return the View you want to display.
     */
    @Nullable
    View create();

    /**
     * FloatingViewManager calls attach with the floating view that was clicked.
     */
    void attach(T target);

    void detach(T target);
}
