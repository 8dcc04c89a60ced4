package prompts;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.ECASignElectionEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.AccountAgreementPostPacket;

/**
 * Decline in the eSign screen's decline dialog (action 1): the agreement is recorded as declined
 * and the decline election sent, as the confirm button does for an acceptance; the screen for
 * the choice follows the election's reply.
 */
public final class PromptClickListener implements View.OnClickListener {
    public final ECASignConfirmActivity activity;
    public final HoloDialog dialog;
    public final int action;

    public PromptClickListener(ECASignConfirmActivity activity, HoloDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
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
