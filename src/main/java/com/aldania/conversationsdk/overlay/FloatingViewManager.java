/*
 * Keeps one floating view on screen and moves it into the decor view of whichever activity is
 * resumed. install merges the skip list and registers a LifecycleTracker with the Application.
 * addWithMargins or addWithLayoutParams then place the view, taken from the weak reference or
 * built by the ViewSupplier, and keep its layout params. They also make this manager the tracker's
 * resume listener. From then on, each resume of a new activity whose simple name is not skipped is
 * recorded as the top activity, and the view is re-added to that activity's decor view with the
 * saved params. Clicks on the view go to the supplier's attach.
 */
package com.aldania.conversationsdk.overlay;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FloatingViewManager implements OverlayController, LifecycleTracker.ActivityResumeListener {
    /**
     * A weak reference, so the manager does not keep the view alive; getView returns null once the
     * view has been collected.
     */
    public WeakReference<View> view = null;
    public ViewSupplier<View> viewFactory = null;
    /**
     * Stays null until the first add call; until then a resume reaches addToGroup with null
     * params, which logs and returns without moving the view.
     */
    public ViewGroup.LayoutParams layoutParams = null;
    public WeakReference<FragmentActivity> topActivity = null;
    /**
     * Set true just before addView and false by hide. It says whether the manager placed the view,
     * not whether a parent still holds it.
     */
    public boolean attached = false;
    /**
     * Matched against Class.getSimpleName(), so an activity with one of these names is skipped
     * whatever package it lives in.
     */
    public final List<String> ignoredActivities = new ArrayList<>();
    public LifecycleTracker lifecycleTracker = new LifecycleTracker();

    /**
     * Hands the clicked view to the supplier's attach; this does nothing while no supplier is set.
     */
    public final View.OnClickListener clickListener = v -> attachView(v);

    public FloatingViewManager() {
        ignoredActivities.add("ImageEntryActivity");
        ignoredActivities.add("AlbumPreviewActivity");
        ignoredActivities.add("SelectedPreviewActivity");
        ignoredActivities.add("ImagePreviewActivity");
    }

    private void attachView(View view) {
        if (null != viewFactory) viewFactory.attach(view);
    }

    public static volatile FloatingViewManager instance;

    /**
     * Double-checked locking. The volatile field lets other threads see only a fully built
     * instance. After release clears the field, the next call builds a fresh manager.
     */
    public static FloatingViewManager getInstance() {
        if (null == instance) {
            synchronized (FloatingViewManager.class) {
                if (null == instance) {
                    instance = new FloatingViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null entries in the array are skipped and names already present are not added again. The
     * tracker is registered even when the array is null.
     */
    public void install(@NonNull Application application, String[] ignoredActivities) {
        if (null != ignoredActivities) {
            for (String activity : ignoredActivities) {
                if (!this.ignoredActivities.contains(activity)) {
                    this.ignoredActivities.add(activity);
                }
            }
        }
        lifecycleTracker.register(application);
    }

    public final void addToGroup(ViewGroup container, ViewGroup.LayoutParams params) {
        // Reuses the live view if there is one. Only otherwise does it ask the supplier, whose
        // create may itself return null.
        View toAdd = getView();
        if (null == toAdd && null != this.viewFactory)
            toAdd = this.viewFactory.create();
        if (null == container || null == toAdd || null == params) {
            ConversationLog.INSTANCE.e("add2ViewGroup failure. Please have a check!!!");
            return;
        }
        // Detaches the view from its current parent, such as the previous activity's decor view,
        // because addView throws for a child that already has a parent. This also clears the click
        // listener, which is set again below.
        hide(toAdd);
        this.layoutParams = params;
        toAdd.setLayoutParams(layoutParams);
        // The tracker keeps only its first non-null listener, so calling this again on later adds
        // changes nothing.
        lifecycleTracker.setListener(this);
        toAdd.setOnClickListener(this.clickListener);
        this.attached = true;
        this.view = new WeakReference<>(toAdd);
        container.addView(toAdd);
    }

    @Nullable
    public final View getView() {
        if (null == this.view) return null;
        return this.view.get();
    }

    @Nullable
    public final ViewGroup getTopContainer() {
        return getDecorGroup(getTopActivity());
    }

    @Nullable
    public FragmentActivity getTopActivity() {
        // Null both when no activity was recorded and when the recorded one has been collected.
        return null != topActivity && topActivity.get() != null ? topActivity.get() : null;
    }

    public void performClick() {
        View performer = getView();
        if (null == performer) return;
        // hide clears the listener, so it is put back here first; otherwise performClick would not
        // reach the supplier.
        if (!performer.hasOnClickListeners()) performer.setOnClickListener(clickListener);
        performer.performClick();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Resuming the activity already held does nothing, so the view is not removed and re-added
        // on each return to the same screen.
        if (getTopActivity() != activity) {
            if (!ignoredActivities.contains(activity.getClass().getSimpleName())) {
                // This must run before getTopContainer, which reads the top activity. A
                // non-FragmentActivity is not stored, so the lookup falls back to whichever
                // activity is still held.
                setTopActivity(activity);
                addToGroup(getTopContainer(), this.layoutParams);
            }
        }
    }

    /**
     * Remembers the given activity as the top one, unless that same activity is already held.
     */
    public final <TOP_ACTIVITY extends Activity> void setTopActivity(TOP_ACTIVITY topActivity) {
        // The instanceof test also rejects null, which is then only logged.
        if (!(topActivity instanceof FragmentActivity)) {
            ConversationLog.INSTANCE.d("set topActivity failure,because activity's type is not correct.type=" + topActivity);
            return;
        }
        if (this.topActivity == null) {
            this.topActivity = new WeakReference<>((FragmentActivity) topActivity);
        } else {
            // A collected reference counts as empty and is replaced.
            FragmentActivity fragmentActivity = this.topActivity.get();
            if (fragmentActivity == null) {
                this.topActivity = new WeakReference<>((FragmentActivity) topActivity);
            } else {
                if (topActivity != fragmentActivity) {
                    this.topActivity = new WeakReference<>((FragmentActivity) topActivity);
                }
            }
        }
    }

    @Override
    @MainThread
    public void dismiss() {
        // When no live view exists, the supplier is asked for one. Hiding a view that has no
        // parent only clears its listener and the attached flag.
        View viewGroup = this.getView();
        if (viewGroup == null && null != viewFactory) {
            viewGroup = this.viewFactory.create();
        }
        if (viewGroup != null) {
            hide(viewGroup);
        }
    }

    @Override
    public void hide(@NonNull View v) {
        // Removing the listener keeps clicks from reaching the supplier while the view is off
        // screen.
        v.setOnClickListener(null);
        ViewGroup parent = this.getParentGroup(v);
        if (null != parent) parent.removeView(v);
        this.attached = false;
    }

    /**
     * dismiss runs first, while the supplier is still set. Nulling lifecycleTracker means this
     * object must not be reused; getInstance then builds a new one.
     */
    public void release() {
        dismiss();
        this.viewFactory = null;
        this.view = null;
        lifecycleTracker.unregister();
        this.lifecycleTracker = null;
        ignoredActivities.clear();
        this.layoutParams = null;
        if (null != this.topActivity) {
            this.topActivity.clear();
            this.topActivity = null;
        }
        instance = null;
    }

    @Override
    public FloatingViewManager addWithLayoutParams(ViewGroup container, @NonNull ViewGroup.LayoutParams layoutParams) {
        addToGroup(container, layoutParams);
        return this;
    }

    @Nullable
    @Override
    public View getCurrentView() {
        return getView();
    }

    @Override
    public FloatingViewManager addWithMargins(@Nullable ViewGroup container, int leftMargin, int topMargin, int rightMargin, int bottomMargin, AnchorPosition position) {
        // Layout params come from the container's class. A null container matches none of the
        // supported types and throws here, so it never reaches addToGroup's logged check.
        ViewGroup.MarginLayoutParams layoutParams = createLayoutParams(container, position);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        addToGroup(container, layoutParams);
        return this;
    }

    /**
     * The result carries rules that pin the view to one corner of the container. For example, a
     * FrameLayout with RIGHT_BOTTOM gets gravity END|BOTTOM. A ConstraintLayout gets endToEnd and
     * bottomToBottom set to 0, the parent id. A RelativeLayout gets ALIGN_PARENT_END and
     * ALIGN_PARENT_BOTTOM.
     */
    public final ViewGroup.MarginLayoutParams createLayoutParams(ViewGroup container, AnchorPosition position) {
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (container instanceof FrameLayout) {
            marginLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) marginLayoutParams).gravity = gravityFor(position);
        } else if (container instanceof ConstraintLayout) {
            marginLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (position == AnchorPosition.LEFT_TOP) {
                ((ConstraintLayout.LayoutParams) marginLayoutParams).startToStart = 0;
                ((ConstraintLayout.LayoutParams) marginLayoutParams).topToTop = 0;
            } else if (position == AnchorPosition.LEFT_BOTTOM) {
                ((ConstraintLayout.LayoutParams) marginLayoutParams).startToStart = 0;
                ((ConstraintLayout.LayoutParams) marginLayoutParams).bottomToBottom = 0;
            } else if (position == AnchorPosition.RIGHT_TOP) {
                ((ConstraintLayout.LayoutParams) marginLayoutParams).endToEnd = 0;
                ((ConstraintLayout.LayoutParams) marginLayoutParams).topToTop = 0;
            } else {
                ((ConstraintLayout.LayoutParams) marginLayoutParams).endToEnd = 0;
                ((ConstraintLayout.LayoutParams) marginLayoutParams).bottomToBottom = 0;
            }
        } else {
            // Any container other than these three layouts, null included, ends here with an
            // IllegalStateException.
            if (!(container instanceof RelativeLayout))
                throw new IllegalStateException("unsupported type of" + container + " , parameter of container must be FrameLayout or ConstraintLayout or RelativeLayout]");
            marginLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (position == AnchorPosition.LEFT_TOP) {
                ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_START);
                ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if (position == AnchorPosition.LEFT_BOTTOM) {
                ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_START);
                ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (position == AnchorPosition.RIGHT_TOP) {
                ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END);
                ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END);
                ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

        }
        return marginLayoutParams;
    }

    @Nullable
    public ViewGroup getParentGroup(View view) {
        if (null == view) return null;
        ViewParent parent = view.getParent();
        return (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
    }

    public final <TOP_ACTIVITY extends Activity> void trackActivity(TOP_ACTIVITY activity) {
        setTopActivity(activity);
    }

    /**
     * The last branch catches everything else, so RIGHT_BOTTOM and a null position both give
     * END|BOTTOM.
     */
    public final int gravityFor(AnchorPosition position) {
        return position == AnchorPosition.LEFT_TOP ? (Gravity.START | Gravity.TOP) : position == AnchorPosition.LEFT_BOTTOM ? (Gravity.START | Gravity.BOTTOM) : position == AnchorPosition.RIGHT_TOP ? (Gravity.END | Gravity.TOP) : (Gravity.END | Gravity.BOTTOM);
    }

    public void setViewFactory(ViewSupplier<View> viewFactory) {
        this.viewFactory = viewFactory;
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE. Nothing happens if the view or the child
     * with that id is missing.
     */
    public void setChildVisibility(@IdRes int id, int visibility) {
        View view = getView();
        if (null == view) return;
        View v = view.findViewById(id);
        if (v == null) return;
        v.setVisibility(visibility);
    }

    @Nullable
    public ViewGroup getDecorGroup(Activity activity) {
        if (null == activity) return null;
        // A side effect: looking up a container also records the activity as the top one.
        trackActivity(activity);
        Window window = activity.getWindow();
        if (window == null) return null;
        View decorView = window.getDecorView();
        if (decorView instanceof ViewGroup) {
            return (ViewGroup) decorView;
        }
        return null;
    }

    /**
     * Gives code outside the class a way to reach the private attachView.
     */
    public static void attachViewTo(FloatingViewManager manager, View view) {
        manager.attachView(view);
    }

    /**
     * Unlike getInstance, this never creates a manager; it returns null before the first
     * getInstance call and after release.
     */
    public static FloatingViewManager peekInstance() {
        return instance;
    }

    public boolean isAttached() {
        return this.attached;
    }

    /**
     * Removes the tracker from the Application and drops its listener; the manager stays installed
     * otherwise.
     */
    public void unregisterLifecycle() {
        this.lifecycleTracker.unregister();
    }
}
