/*
 * Opens the selection dialog activity to pick a card expiration year. The options are the current
 * year and the nine years after it. The choice comes back to the activity's onActivityResult under
 * request code 60.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.SelectionDialogActivity;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

final class ActivateCardYearClickListener implements View.OnClickListener {

    public final SettingsActivateCard outer;

    @Override
    public final void onClick(View v) {
        // Show the year picker
        int selectedPos = -1;
        Intent intent = new Intent(outer, SelectionDialogActivity.class);
        intent.putExtra("utils_dialog_title", outer.getString(R.string.section_title_expiration_year));
        ArrayList<CharSequence> optionList = new ArrayList<>();
        int year = LptUtil.getCurrentYear();
        // There are ten options: a current year Y gives Y through Y+9, each as text.
        for (int i = 0; i < 10; ++i) {
            String optionText = String.valueOf(year + i);
            optionList.add(optionText);
        }
        intent.putExtra("utils_dialog_options", optionList);
        // selectedPos is always -1 here, so the picker gets the same default every time it opens.
        intent.putExtra("utils_dialog_default_option", selectedPos);

        outer.startActivityForResult(intent, 60);
    }

    public ActivateCardYearClickListener(SettingsActivateCard activity) {
        super();
        outer = activity;
    }
}
