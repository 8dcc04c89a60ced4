/*
 * Shows static direct-deposit information, opened from the instructions screen's learn-more
 * button, with a title bar whose done button closes the screen.
 */
package com.aldania.core.activity.deposit;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public class DirectDepositInfoActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_direct_deposit_info);

        titleBar.setTitleWithBack(R.string.direct_deposit_info_title, R.string.done);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
