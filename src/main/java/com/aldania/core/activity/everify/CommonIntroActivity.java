/*
 * Base intro screen that shows the common intro layout under a blank title with done; continuing
 * hands control back to the feature flow manager.
 */
package com.aldania.core.activity.everify;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.CoreServices;

public abstract class CommonIntroActivity extends BaseActivity {

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_intro_for_eca_and_feature_agreement);
        titleBar.setTitleWithDone("", false, false);
    }

    public void onContinueClick(View view) {
        // Resumes the current feature flow with this activity, leaving the next step to the flow
        // manager.
        CoreServices.instance.featureFlowManager.resumeFlow(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
