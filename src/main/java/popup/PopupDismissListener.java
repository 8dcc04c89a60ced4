/*
 * Both type values take the same steps, so type does not change the behaviour. The wrapped
 * listener runs first, while the popup is still showing. If the listener throws, the popup is not
 * dismissed.
 */
package popup;

import android.view.View;

import com.aldania.core.extension.dialog.PopupWindowUtils;

import listeners.ActionClickListener;

/** Forwards the click to the wrapped listener, then dismisses the popup. */
public final class PopupDismissListener implements View.OnClickListener
{

    public final int type;
    public final PopupWindowUtils utils;
    public final View.OnClickListener listener;

    public PopupDismissListener(PopupWindowUtils utils, ActionClickListener listener, int type)
    {
        this.type = type;
        this.utils = utils;
        // The ActionClickListener is stored through its View.OnClickListener type, which is the
        // only part that onClick uses.
        this.listener = listener;
    }

    @Override
    public final void onClick(View view)
    {
        switch (type)
        {
            case 0:
                listener.onClick(view);
                utils.popupWindow.dismiss();
                return;
            default:
                listener.onClick(view);
                utils.popupWindow.dismiss();
                return;
        }
    }
}
