/*
 * Done-button listener that finishes the mock-client activity passed to its constructor when
 * clicked.
 */
package com.aldania.core.debug;

import android.view.View;

final class MockClientDoneClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View v)
    {
        mockClientActivity.finish();
    }

    /**
     * Set once in the constructor; onClick finishes this activity.
     */
    public final DebugMenuMockClientActivity mockClientActivity;

    public MockClientDoneClickListener(DebugMenuMockClientActivity activity)
    {
        mockClientActivity = activity;
    }
}
