/*
 * Starts SelectionDialogActivity for a result, passing its title, the twelve month names and a
 * default position as extras.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.SelectionDialogActivity;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

/**
 * Opens the month picker with twelve month names. The chosen position returns under request code
 * 50, which onActivityResult handles.
 */
final class ActivateCardMonthClickListener implements View.OnClickListener {

    public final SettingsActivateCard outer;

    @Override
    public final void onClick(View v) {
        int selectedPos = -1;
        Intent intent = new Intent(outer, SelectionDialogActivity.class);
        intent.putExtra("utils_dialog_title", outer.getString(R.string.section_title_expiration_month));

        ArrayList<CharSequence> optionArray = new ArrayList<>();
        // Months are numbered from 1, so list position 0 holds the name for month 1 and position
        // 11 the name for month 12.
        for (int i = 1; i <= 12; ++i) {
            String monthEntry = LptUtil.getMonthName(i);
            optionArray.add(monthEntry);
        }
        intent.putExtra("utils_dialog_options", optionArray);
        // -1 matches no list position.
        intent.putExtra("utils_dialog_default_option", selectedPos);

        // The result goes to SettingsActivateCard, not to this listener.
        outer.startActivityForResult(intent, 50);
    }

    public ActivateCardMonthClickListener(SettingsActivateCard activity) {
        super();
        outer = activity;
    }
}
