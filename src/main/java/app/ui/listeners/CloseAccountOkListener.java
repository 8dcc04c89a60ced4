package app.ui.listeners;

import android.view.View;

import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.extension.HoloDialog;

/** OK on the account-closure status dialog: the dialog closes and the screen stays. */
public final class CloseAccountOkListener implements View.OnClickListener {

    public final CardManageActivity activity;
    public final HoloDialog dialog;

    public CloseAccountOkListener(CardManageActivity activity, HoloDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
