package app.eca;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.data.gdc.enums.ECASignElectionEnum;
import com.aldania.core.extension.HoloDialog;

/**
 * OK of the eSign "maybe later" notice (action 0): the dialog closes and the postponed choice is
 * sent; its result moves the screen on.
 */
public final class ECADeclineDialogListener implements View.OnClickListener {

    public final ECASignConfirmActivity activity;
    public final HoloDialog dialog;
    public final int action;

    public ECADeclineDialogListener(ECASignConfirmActivity activity, HoloDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (action == 0) {
            activity.showProgressDialog(R.string.loading);
            activity.submitElection(ECASignElectionEnum.MaybeLater);
        }
    }
}
