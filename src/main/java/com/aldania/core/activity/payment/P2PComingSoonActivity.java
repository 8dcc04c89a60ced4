/*
 * Shows a static coming-soon screen for person-to-person payments: it inflates a fixed layout and
 * sets the title bar text, with no other behavior.
 */
package com.aldania.core.activity.payment;

import android.os.Bundle;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public class P2PComingSoonActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_p2p_coming_soon);

        titleBar.setTitle(R.string.p2p_coming_soon_titlebar_title);
    }
}
