/*
 * Abstract vertical layout that, after its first layout pass, replaces itself in its parent with a
 * new FrameLayout at the same index with the same params, then puts itself and a subclass-built
 * content view inside that frame. createContentView and setupLayout are called from this
 * constructor, so they run before any subclass field initialisers. The global layout listener
 * removes itself, so the rewrapping happens only once.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PopupContainerLayout extends LinearLayout {

    public float density = 1;
    public FrameLayout container;
    public LinearLayout contentView;

    public abstract void setupLayout(Context context);

    public abstract LinearLayout createContentView(Context context);

    public PopupContainerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        density = getResources().getDisplayMetrics().density;
        setOrientation(LinearLayout.VERTICAL);

        // In the layout editor no container or content view is built, and the rewrapping listener
        // is never registered.
        if (isInEditMode())
            return;

        container = new FrameLayout(context);
        contentView = createContentView(context);
        setupLayout(context);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewParent viewParent = getParent();
                final ViewGroup viewGroup = container;
                if (viewParent != null) {
                    ViewGroup parent = (ViewGroup) viewParent;
                    int index = parent.indexOfChild(PopupContainerLayout.this);
                    parent.removeViewAt(index);
                    if (index >= 0)
                        parent.addView(viewGroup, index, getLayoutParams());
                    else
                        parent.addView(viewGroup, getLayoutParams());
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    viewGroup.addView(PopupContainerLayout.this, params);
                }

                // move contentView to up level
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // When a parent existed, this layout was added first, so contentView becomes the
                // frame's last child and draws above it.
                viewGroup.addView(contentView, params);

                // Remove this listener after done.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public final int dpToPx(int dps) {
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative values: 5 dp
        // at density 1.5 gives 7.5 + 0.5 = 8.0, so 8.
        return (int) (dps * density + 0.5f);
    }
}
