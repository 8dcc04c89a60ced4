/*
 * Concrete selection dialog that supplies the layout the template's onCreate inflates before it
 * looks up views.
 */
package com.aldania.core.activity.utils;

import com.solretix.greendot.R;

public class SelectionDialogActivity extends SelectionDialogTemplateActivity {
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_utils_selection_dialog);
    }
}
