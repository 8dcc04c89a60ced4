/*
 * Shows a thank-you screen after a fee change. Its text depends on the pwyw_increase extra that
 * SettingsPWYWActivity sets after comparing the new fee with the old one, and the title bar's
 * right button closes the screen. It stays registered with the prepaid account data manager from
 * onCreate to onDestroy but ignores every result.
 */
package com.aldania.core.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.service.CoreServices;

public class SettingsPWYWFeedbackActivity extends BaseActivity {
    public AccountDataManager accountDataManager;
    public boolean increased = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pwyw_feedback);

        // Defaults to false, so without the extra the non-increase text is shown.
        increased = getIntent().getBooleanExtra("pwyw_increase", false);

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        titleBar.setTitleWithBack(R.string.settings_pwyw_we_work_for_tips, R.string.send_large);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.txt_word);
        if (increased)
            tv.setText(R.string.settings_pwyw_feedback_text_thanks);
        else
            tv.setText(R.string.settings_pwyw_feedback_text);
    }

    /**
     * Left empty because this screen sends no requests of its own.
     */
    @Override
    public void onServiceResult(int eventId, int returnCode, Object result) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }
}
