package com.aldania.core.extension.view;

import android.view.View;

final class GoBankToggleView$2 implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        // Right label tap selects the right side through the same guard.
        GoBankToggleView.setChoice(toggleView, false);
    }

    public final GoBankToggleView toggleView;

    public GoBankToggleView$2(GoBankToggleView toggleview)
    {
        toggleView = toggleview;
    }
}
