package app.eca;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.ECASignElectionEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.AccountAgreementPostPacket;

/**
 * Buttons of the eSign screen's dialogs. Action 0: OK of the maybe-later dialog; the choice is
 * put off and the dashboard opens. Action 1: decline in the decline dialog; the agreement is
 * recorded as declined and the decline election sent (the result screen follows the reply).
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
            activity.submitElection(ECASignElectionEnum.MaybeLater);
            activity.launchActivity(DashboardActivity.class);
            activity.finish();
            return;
        }
        activity.showProgressDialog(R.string.loading);
        activity.agreementState = AgreementStateEnum.Declined;
        AccountDataManager manager = activity.accountManager;
        if (manager != null) {
            manager.sendCachedRequest(activity,
                    new AccountAgreementPostPacket(manager.sessionManager, manager.accountId, AgreementTypeEnum.eSign, AgreementStateEnum.Declined),
                    113, 114, AccountAgreementGetPacket.cache);
        }
        activity.submitElection(ECASignElectionEnum.Decline);
    }
}
