/*
 * Click listener for the left side of a GoBankToggleView; a click passes true to the view's static
 * setChoice.
 */
package com.aldania.core.extension.view;

import android.view.View;

final class ToggleLeftClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        GoBankToggleView.setChoice(toggleView, true);
    }

    public final GoBankToggleView toggleView;

    public ToggleLeftClickListener(GoBankToggleView toggleview)
    {
        toggleView = toggleview;
    }
}
