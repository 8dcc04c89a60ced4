/*
 * Shows a static coming soon layout under the paper checks title, with no handlers or state of its
 * own.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.os.Bundle;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public class PaperCheckComingSoonActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_check_coming_soon);

        titleBar.setTitle(R.string.paper_checks);
    }
}
