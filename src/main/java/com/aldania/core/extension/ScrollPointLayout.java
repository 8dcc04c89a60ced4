package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solretix.greendot.R;

import java.util.ArrayList;

/**
 * The ScrollPointLayout detects focus changes to its children and scrolls the enclosing ScrollView to this layout's offset.
 */
public class ScrollPointLayout extends LinearLayout {
    /**
     * Default Scroll point offset.
     */
    public static final int DEFAULT_OFFSET = 0;
    /**
     * Ids of all child views.
     */
    public final ArrayList<Integer> scrollPointIds = new ArrayList<Integer>();
    /**
     * Scroll offset.
     */
    public int scrollPointOffset = DEFAULT_OFFSET;
    /**
     * Scroll view that this layout belongs to.
     */
    public ScrollView scrollView = null;
    /**
     * Global focus change listener, registered while attached to a window.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;

    /**
     * Constructor.
     * @param context Service Context
     * @param attrs attributes
     */
    public ScrollPointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        int[] attributes = new int[]{R.attr.scrollPointOffset};
        TypedArray ta = context.obtainStyledAttributes(attrs, attributes);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            // getIndex returns a position in the attributes array; with one entry that is always
            // 0.
            if (attributes[attr] == R.attr.scrollPointOffset) {
                scrollPointOffset = ta.getDimensionPixelSize(attr, DEFAULT_OFFSET);
            }
        }
        ta.recycle();

        // Create global focus listener
        ViewTreeObserver vto = getViewTreeObserver();
        focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Check if scrollview is set. If it is not set, ignore.
                if (scrollView == null || newFocus == null) {
                    return;
                }
                boolean found = false;
                // Only ids collected under this layout trigger a scroll. Children without an id
                // are not collected, so they never match.
                for (int id : scrollPointIds) {
                    if (id == newFocus.getId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return;
                }

                // Scroll 'this' to the given offset
                final int offset = getTop() + scrollPointOffset;
                // Posted so the scroll runs after the current focus change has been handled.
                post(new ScrollToOffsetRunnable(ScrollPointLayout.this, offset));
            }
        };


        // Create layout listener
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: ids and the ScrollView are captured at the first layout only. Views
                // added later are not tracked.
                collectIds(ScrollPointLayout.this);

                // Takes the nearest ScrollView ancestor.
                for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                    if (parent instanceof ScrollView) {
                        scrollView = (ScrollView) parent;
                        break;
                    }
                }
                // Remove this listener after done.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        super.onDetachedFromWindow();
    }

    /**
     * Recursively collects the ids of all child views of the given group.
     * @param root root parent
     */
    public final void collectIds(ViewGroup root) {
        if (root != null) {
            for (int i = 0, l = root.getChildCount(); i < l; i++) {
                View view = root.getChildAt(i);
                if (view.getId() != View.NO_ID) {
                    scrollPointIds.add(view.getId());
                }
                if (view instanceof ViewGroup) {
                    collectIds((ViewGroup) view);
                }
            }
        }
    }
}
