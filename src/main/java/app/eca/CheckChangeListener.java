package app.eca;

import android.widget.RadioGroup;

import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;

/**
 * The agree / decline choice of the eSign screen: the chosen state is kept and Confirm becomes
 * usable once a choice is made.
 */
public final class CheckChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ECASignConfirmActivity activity;

    public CheckChangeListener(ECASignConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == activity.agreeRadio.getId()) {
            activity.agreementState = AgreementStateEnum.Accepted;
        } else if (checkedId == activity.declineRadio.getId()) {
            activity.agreementState = AgreementStateEnum.Declined;
        }
        if (activity.confirmButton != null) {
            activity.confirmButton.setEnabled(checkedId != -1);
        }
    }
}
