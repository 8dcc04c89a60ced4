/*
 * Shows a limited-use account notice with a title bar whose close button finishes the screen.
 */
package com.aldania.core.activity.ga.registration;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public class GARegistrationLimitedUseActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_limited_account);

        titleBar.setTitleFromResource(R.string.registration_limited_use_account, R.string.close_lower, false);
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                finish();
            }
        });
    }
}
