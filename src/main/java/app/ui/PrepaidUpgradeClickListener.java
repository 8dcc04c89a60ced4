/*
 * Handles the upgrade screen's clicks, with mode choosing the action. Mode 0 checks the ECA and
 * DAA flags set by the check listeners, shows a progress dialog, and starts the request chain
 * whose replies are handled by ApiResponseHandler mode 0. Any other mode opens the dashboard.
 */
package app.ui;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.AccountAgreementPostPacket;
import com.aldania.core.network.gateway.account.UpgradeAcceptPacket;

public final class PrepaidUpgradeClickListener implements View.OnClickListener {
    public final PrepaidUpgradeActivity activity;

    public final int mode;

    public PrepaidUpgradeClickListener(PrepaidUpgradeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PrepaidUpgradeActivity pua;
        boolean passvalidation;
        // mode 0 submits the agreements, any other mode returns to the dashboard
        switch (mode) {
            case 0:
                pua = activity;
                passvalidation = true;
                // Checks run in order and the first failure wins. No box ticked and no prior ECA
                // gives 55003. ECA ticked but DAA unticked without a prior ECA gives 55001. A
                // prior ECA with ECA unticked gives 55002, for example prior true with both boxes
                // unticked.
                if (!(pua.ecaAlreadyAccepted || pua.daaChecked || pua.ecaChecked)) {
                    pua.showDialogById(55003);
                    passvalidation = false;
                } else if (!(pua.ecaAlreadyAccepted || pua.daaChecked)) {
                    pua.showDialogById(55001);
                    passvalidation = false;
                } else if (pua.ecaAlreadyAccepted && !pua.ecaChecked) {
                    pua.showDialogById(55002);
                    passvalidation = false;
                }
                if (passvalidation) {
                    pua = activity;
                    pua.showProgressDialog(R.string.dialog_processing_msg);
                    GDArray<AccountAgreementFields> arraylist = new GDArray<AccountAgreementFields>();
                    // With DAA ticked, only the eSign acceptance is posted, through the shared
                    // agreement cache; its reply 113 later sends the upgrade accept if ECA
                    // applies. Without DAA, the upgrade accept goes out directly with reply codes
                    // 222 and 223.
                    if (pua.daaChecked) {
                        arraylist.add(new AccountAgreementFields(AgreementStateEnum.Accepted, AgreementTypeEnum.eSign));
                        AccountDataManager accountDataManager = activity.accountDataManager;
                        AccountAgreementPostPacket accountAgreementPostPacket = new AccountAgreementPostPacket(accountDataManager.sessionManager, accountDataManager.accountId, arraylist);
                        accountDataManager.fetchCached(activity, accountAgreementPostPacket, 113, 114, AccountAgreementGetPacket.cache);
                    } else {
                        activity.gatewayApiManager.sendPacket(activity, new UpgradeAcceptPacket(), 222, 223);
                    }
                }
                break;
            default:
                activity.launchActivity(DashboardActivity.class);
                break;
        }
    }
}
