package app.eca;

import android.widget.RadioGroup;

import com.aldania.core.activity.eca.ECASignConfirmActivity;

/**
 * Enables the eSign confirm button once agree or decline is chosen.
 */
public final class CheckChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ECASignConfirmActivity activity;

    public CheckChangeListener(ECASignConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (activity.confirmButton != null) {
            activity.confirmButton.setEnabled(checkedId != -1);
        }
    }
}
