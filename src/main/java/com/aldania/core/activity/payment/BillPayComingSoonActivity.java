/*
 * Shows a fixed bill-pay coming-soon screen: it inflates its layout and sets the title bar text,
 * with no other behavior.
 */
package com.aldania.core.activity.payment;

import android.os.Bundle;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public class BillPayComingSoonActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay_coming_soon);
        titleBar.setTitle(R.string.bill_pay_coming_soon_titlebar_title);
    }
}
