/*
 * Shows the static paper checks preview layout under the paper checks title, with no state or
 * results; requestWindowFeature runs before setContentView, as Android requires.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.os.Bundle;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public class PaperChecksPreviewActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_paper_checks_preview);

        titleBar.setTitle(R.string.paper_checks);
    }
}
