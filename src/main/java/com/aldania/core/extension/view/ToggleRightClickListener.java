/*
 * Click listener for the right side of a GoBankToggleView; a click passes false to the view's
 * static setChoice.
 */
package com.aldania.core.extension.view;

import android.view.View;

final class ToggleRightClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        GoBankToggleView.setChoice(toggleView, false);
    }

    public final GoBankToggleView toggleView;

    public ToggleRightClickListener(GoBankToggleView toggleview)
    {
        toggleView = toggleview;
    }
}
