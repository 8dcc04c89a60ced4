package com.aldania.core.debug;

import android.view.View;

/**
 * Done button handler that finishes the mock client screen it was built for.
 */
final class DebugMenuMockClientActivity$1
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View v)
    {
        mockClientActivity.finish();
    }

    public final DebugMenuMockClientActivity mockClientActivity;

    public DebugMenuMockClientActivity$1(DebugMenuMockClientActivity debugmenumockclientactivity)
    {
        mockClientActivity = debugmenumockclientactivity;
    }
}
