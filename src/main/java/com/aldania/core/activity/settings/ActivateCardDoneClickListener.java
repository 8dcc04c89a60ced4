/*
 * Checks the card activation form in the order month, year, CVV, and shows a message dialog for
 * the first one not filled. When all three are filled, it opens the ATM PIN settings screen
 * carrying the entered card details.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.extension.HoloDialog;

final class ActivateCardDoneClickListener implements View.OnClickListener {

    public final SettingsActivateCard outer;

    @Override
    public final void onClick(View v) {
        // Only the monthFilled, yearFilled and cvvFilled flags are checked here; the text itself
        // is passed on as typed.
        if (!outer.monthFilled) {
            HoloDialog.showMessageResDialog(outer, R.string.settings_activate_card_valid_month);
        } else if (!outer.yearFilled) {
            HoloDialog.showMessageResDialog(outer, R.string.settings_activate_card_valid_year);
        } else if (!outer.cvvFilled) {
            HoloDialog.showMessageResDialog(outer, R.string.settings_activate_card_valid_cvv);
        } else {
            String cvv = outer.cvvEdit.getText().toString();
            String month = outer.monthEdit.getText().toString();
            String year = outer.yearEdit.getText().toString();
            Intent intent = new Intent(outer, SecuritySettingsATMPinActivity.class);
            // Marks the PIN screen as opened from card activation; the card details follow in the
            // extras below.
            intent.putExtra("settings_pin_from_activate_card_screen", true);
            intent.putExtra("activate_card_cvv", cvv);
            intent.putExtra("activate_card_expiration_month", month);
            intent.putExtra("activate_card_expiration_year", year);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the PIN screen is already in the task, the
            // activities above it close and it receives this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            outer.startActivity(intent);
        }
    }

    public ActivateCardDoneClickListener(SettingsActivateCard activity) {
        super();
        outer = activity;
    }
}
