/*
 * Shows this fragment as an overlay on the host activity's content area, replacing any fragment
 * already registered under its tag, and switches the activity window's soft-input mode while it is
 * on screen. show adds it with slide animations, hideWindow and showWindow toggle its visibility
 * without removing it, and dismiss and dismissWithAnimation remove it. The view lifecycle and the
 * hide/show pair share savedSoftInputMode: panning saves the current mode and forces resize with
 * the keyboard hidden, and restoring writes the saved mode back, so pans and restores need to
 * alternate. getWindowHeight turns the chosen size into a layout height.
 */
package com.aldania.conversationsdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.bottomsheet.SheetSize;

public class ContentWindowFragment extends Fragment {
    /**
     * Every lookup in this class uses this tag, so removal, hide and show act on whichever
     * fragment holds it, not necessarily this instance.
     */
    public static final String FRAGMENT_TAG = "ContentWindow";

    public SheetSize windowSize = SheetSize.FULL_SCREEN;
    /**
     * Written back by restoreSoftInput; it stays ADJUST_RESIZE until the first pan saves the
     * window's real mode.
     */
    public int savedSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

    public void show(@Nullable FragmentManager fragmentManager) {
        // A null manager falls back to the host activity's manager; a fragment with no activity
        // yet shows nothing.
        if (fragmentManager == null) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            fragmentManager = activity.getSupportFragmentManager();
        }

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final Fragment maybe = fragmentManager.findFragmentByTag(ContentWindowFragment.FRAGMENT_TAG);
        // Removing the old fragment in the same transaction as the add keeps a single fragment
        // under the tag in android.R.id.content.
        if (maybe != null) {
            fragmentTransaction.remove(maybe);
        }
        // Custom animations apply only to operations queued after this call, so they cover the add
        // below but not the removal above.
        fragmentTransaction.setCustomAnimations(R.anim.conversation_floating_bottom_sheet_slide_in,
                R.anim.conversation_floating_bottom_sheet_slide_out);
        fragmentTransaction.add(android.R.id.content, this, FRAGMENT_TAG);
        // Commits even after the activity saved its state; the change can then be lost if the
        // activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setWindowSize(SheetSize windowSize) {
        this.windowSize = windowSize;
    }

    public void dismiss() {
        removeWindow(false);
    }

    public void dismissWithAnimation() {
        removeWindow(true);
    }

    public void removeWindow(boolean willAnimate) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final Fragment maybe = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        // If no fragment holds the tag, nothing is committed and no animation runs.
        if (maybe != null) {
            if (willAnimate) {
                fragmentTransaction.setCustomAnimations(R.anim.conversation_floating_bottom_sheet_slide_in,
                        R.anim.conversation_floating_bottom_sheet_slide_out);
            }
            fragmentTransaction.remove(maybe);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void setOnBackClickListener(@Nullable View.OnClickListener listener) {
    }

    // true restores the saved soft input mode, false saves it and applies resize with hidden keyboard
    public final void setSoftInputAdjust(boolean isResize) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();

        if (isResize) {
            activity.getWindow().setSoftInputMode(savedSoftInputMode);
        } else {
            // Saved before being overwritten, so a second pan without a restore in between would
            // save the already-applied resize mode instead of the original one.
            savedSoftInputMode = params.softInputMode;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        activity.getWindow().setAttributes(params);
    }

    public void panSoftInput() {
        setSoftInputAdjust(false);
    }

    public void restoreSoftInput() {
        setSoftInputAdjust(true);
    }

    /**
     * Example: HALF_SCREEN on a display 2400 px high gives 1200; WRAP_SCREEN gives WRAP_CONTENT;
     * FULL_SCREEN, the default, and any other value, null included, give MATCH_PARENT.
     */
    public final Integer getWindowHeight() {
        if (windowSize == SheetSize.HALF_SCREEN) {
            return getResources().getDisplayMetrics().heightPixels / 2;
        } else if (windowSize == SheetSize.WRAP_SCREEN) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public void hideWindow() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Undoes the pan made by showWindow or onViewCreated; hide keeps the fragment and its view
        // in place, unlike removeWindow.
        restoreSoftInput();
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final Fragment maybe = fragmentManager.findFragmentByTag(ContentWindowFragment.FRAGMENT_TAG);
        if (maybe != null) {
            fragmentTransaction.setCustomAnimations(R.anim.conversation_floating_bottom_sheet_slide_in,
                    R.anim.conversation_floating_bottom_sheet_slide_out);
            fragmentTransaction.hide(maybe);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void showWindow() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Pans before showing, so the window resizes with the keyboard hidden while the fragment
        // is visible.
        panSoftInput();
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final Fragment maybe = fragmentManager.findFragmentByTag(ContentWindowFragment.FRAGMENT_TAG);
        if (maybe != null) {
            fragmentTransaction.setCustomAnimations(R.anim.conversation_floating_bottom_sheet_slide_in,
                    R.anim.conversation_floating_bottom_sheet_slide_out);
            fragmentTransaction.show(maybe);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the forced soft-input mode for the view's lifetime; onDestroyView undoes it.
        panSoftInput();
    }

    @Override
    public void onDestroyView() {
        setOnBackClickListener(null);
        // Restores the activity's mode before the view goes away, so the host screen does not keep
        // the forced resize.
        restoreSoftInput();
        super.onDestroyView();
    }
}
