/*
 * Shows a Material bottom sheet dialog fragment whose height follows a SheetSize and which always
 * opens fully expanded. onCreate sets the floating style and makes the fragment non-cancelable.
 * onCreateView registers a show listener, so once the dialog window is up, configureBottomSheet
 * resizes the sheet container and expands its behavior. show(...) resets DialogFragment's private
 * dismissal flags through reflection, then adds this fragment under TAG and removes any fragment
 * already under that tag. An optional dismiss listener and a touch-outside click handler let
 * callers react to dismissal and to taps on the area around the sheet.
 */
package com.aldania.conversationsdk.bottomsheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aldania.conversationsdk.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.reflect.Field;

public class BaseBottomSheetDialog extends BaseBottomSheetFragment {
  /**
   * show(...) uses this tag both to find a previous sheet to remove and to add this one, so every
   * instance shares one slot in a FragmentManager.
   */
  public static final String TAG = "BaseBottomSheetDialog";

  public DialogInterface.OnDismissListener dismissListener;
  /**
   * getSheetHeight reads this each time the dialog is shown, so a change made after showing takes
   * effect on a later show; a null value falls through to MATCH_PARENT there.
   */
  public SheetSize sheetSize = SheetSize.FULL_SCREEN;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This runs before onCreateDialog, so the theme set here is what getTheme() hands to the
    // CancelAwareBottomSheetDialog built in BaseBottomSheetFragment.
    setStyle(STYLE_NORMAL, R.style.ConversationSDKFloatingBottomSheetDialog);

    // Turns off cancelling by back press and by tapping outside; a tap outside can still be
    // handled through setTouchOutsideListener.
    setCancelable(false);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Dialog dialog = getDialog();
    if(dialog != null) {
      // The listener casts the dialog to BottomSheetDialog, which holds because onCreateDialog
      // returns a CancelAwareBottomSheetDialog; if there is no dialog yet, no sizing happens.
      dialog.setOnShowListener(di -> configureBottomSheet(di));
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    // Clears the click handler on the touch-outside view before the view hierarchy is torn down,
    // so that view stops holding the caller's listener.
    setTouchOutsideListener(null);

    super.onDestroyView();
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    // DialogFragment finishes its own dismissal first, and then the same DialogInterface is
    // forwarded to the caller's listener if one is set.
    super.onDismiss(dialog);
    if(this.dismissListener != null) {
      this.dismissListener.onDismiss(dialog);
    }
  }

  private void configureBottomSheet(DialogInterface dialog) {
    // Looks up the Material sheet container; anything other than a FrameLayout, including null,
    // leaves the dialog as styled.
    View sheetContainer = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
    if (!(sheetContainer instanceof FrameLayout)) {
      return;
    }
    ViewParent parent = sheetContainer.getParent();
    if (parent instanceof CoordinatorLayout) {
      ViewGroup.LayoutParams layoutParams = sheetContainer.getLayoutParams();
      // The container height comes from sheetSize and is applied before the behavior is changed,
      // so the expanded state uses the new height.
      layoutParams.height = getSheetHeight();
      sheetContainer.setLayoutParams(layoutParams);
      BottomSheetBehavior bsb = BottomSheetBehavior.from(sheetContainer);
      // A peek height of 0, together with the expanded state and skipCollapsed, makes the sheet
      // open at full size with no partly shown resting state between expanded and hidden.
      bsb.setPeekHeight(0);
      bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
      bsb.setSkipCollapsed(true);
    }
  }

  public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }
  public void setSheetSize(SheetSize size) {
    sheetSize = size;
  }

  public void setTouchOutsideListener(View.OnClickListener clickListener) {
    Dialog dialog = getDialog();
    // Each missing link (no dialog, no window, no decor view) returns silently, so a call made
    // before the dialog exists or after it is gone does nothing.
    if(dialog == null) {
      return;
    } else if(dialog.getWindow() == null) {
      return;
    } else if(dialog.getWindow().getDecorView() == null) {
      return;
    }

    View view = dialog.getWindow().getDecorView().findViewById(com.google.android.material.R.id.touch_outside);
    if(view == null) {
      return;
    }
    // A null listener clears the handler; onDestroyView relies on this.
    view.setOnClickListener(clickListener);
  }

  public void show(@Nullable FragmentManager fragmentManager) {
    // With no manager given, the fragment's own activity is used, which only works once this
    // fragment has been attached; otherwise the call does nothing.
    if(fragmentManager == null) {
      FragmentActivity activity = getActivity();
      if(activity == null) {
        return;
      }
      fragmentManager = activity.getSupportFragmentManager();
    }

    // Reset DialogFragment's internal shown state through reflection before adding it again
    try {
      // Clears the private mDismissed flag and sets mShownByMe, so a fragment dismissed earlier is
      // treated as freshly shown; if a field cannot be found or set, only a stack trace is printed
      // and showing goes on.
      Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
      dismissed.setAccessible(true);
      dismissed.set(this, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
      shown.setAccessible(true);
      shown.set(this, true);
    } catch (Exception e) {
      e.printStackTrace();
    }

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Fragment prev = fragmentManager.findFragmentByTag(TAG);
    // Removing and adding in one transaction leaves at most one fragment under TAG from this
    // method.
    if(prev != null) {
      transaction.remove(prev);
    }
    transaction.add(this, TAG);
    // Commits even after the host state was saved, at the cost that this transaction may be lost
    // if that state is restored.
    transaction.commitAllowingStateLoss();
  }

  /**
   * Returns a pixel height or a LayoutParams flag: heightPixels / 2 uses integer division, so a
   * 2401-pixel display gives 1200; WRAP_SCREEN yields WRAP_CONTENT (-2), and FULL_SCREEN or any
   * other value yields MATCH_PARENT (-1).
   */
  public final Integer getSheetHeight() {
    if (sheetSize == SheetSize.HALF_SCREEN) {
      return getResources().getDisplayMetrics().heightPixels / 2;
    } else if (sheetSize == SheetSize.WRAP_SCREEN) {
      return ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      return ViewGroup.LayoutParams.MATCH_PARENT;
    }
  }
}
