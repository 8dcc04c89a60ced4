package app.ui;

import com.aldania.core.activity.eca.ECADeclineSuccessActivity;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.activity.eca.ECASignSuccessActivity;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;

/**
 * Carries a service result of the eSign screen to the UI thread (action 2). The election reply
 * (139 success, 140 failure) ends the wait; on success the screen for the recorded choice opens.
 */
public final class UiResultRunnable implements Runnable {
    public final ECASignConfirmActivity activity;
    public final int packetId;
    public final int resultFlag;
    public final int action;

    public UiResultRunnable(ECASignConfirmActivity activity, int packetId, int resultFlag, int action) {
        this.activity = activity;
        this.packetId = packetId;
        this.resultFlag = resultFlag;
        this.action = action;
    }

    @Override
    public void run() {
        if (resultFlag == 140) {
            activity.hideProgressDialog();
        } else if (resultFlag == 139) {
            activity.hideProgressDialog();
            if (activity.agreementState == AgreementStateEnum.Accepted) {
                activity.launchActivity(ECASignSuccessActivity.class);
                activity.finish();
            } else if (activity.agreementState == AgreementStateEnum.Declined) {
                activity.launchActivity(ECADeclineSuccessActivity.class);
                activity.finish();
            }
        }
    }
}
