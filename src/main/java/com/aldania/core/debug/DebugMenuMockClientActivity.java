/*
 * A title-less debug screen that shows the mock-client layout, with a title-bar done button that
 * finishes the screen through MockClientDoneClickListener.
 */
package com.aldania.core.debug;

import app.analytics.AppHelper;

import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public class DebugMenuMockClientActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_debug_menu_mock_client);
        titleBar.setTitleFromResource(R.string.debug_dialog_mock_client, R.string.done, false);
        titleBar.setRightButtonClickListener(new MockClientDoneClickListener(this));

        //strict mode checkbox
        CheckBox strictModeCheck = (CheckBox) findViewById(R.id.checkbox_config_strict_mode);
        AppHelper.checkForAccess();
        throw null;
    }
}
