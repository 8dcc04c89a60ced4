/*
 * Handles the OK button of the unlocked-card dialog: each click cancels the HoloDialog given to
 * the constructor.
 */
package com.aldania.core.fragment;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

final class UnlockedDialogCloseListener implements View.OnClickListener {
  public final HoloDialog dialog;

  public UnlockedDialogCloseListener(HoloDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
  {
    dialog.cancel();
  }
  }
}
