/*
 * Done-button listener that finishes the mock-server activity passed to its constructor when
 * clicked.
 */
package com.aldania.core.debug;

import android.view.View;

final class MockServerDoneClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View v)
    {
        mockServerActivity.finish();
    }

    /**
     * Set once in the constructor; onClick finishes this activity.
     */
    public final DebugMenuMockServerActivity mockServerActivity;

    public MockServerDoneClickListener(DebugMenuMockServerActivity activity)
    {
        mockServerActivity = activity;
    }
}
