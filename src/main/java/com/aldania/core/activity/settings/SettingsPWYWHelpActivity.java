/*
 * Shows static help for the fee screen; the from_initial extra, false by default, sets the last
 * title-bar flag, which is true except during initial setup.
 */
package com.aldania.core.activity.settings;

import android.os.Bundle;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public class SettingsPWYWHelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pwyw_help);
        boolean isInitialSetup = getIntent().getBooleanExtra("from_initial", false);
        titleBar.setTitleResourceWithDone(R.string.settings_pwyw, false, !isInitialSetup);
    }
}
