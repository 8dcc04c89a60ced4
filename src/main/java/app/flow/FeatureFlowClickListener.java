/*
 * A click handler that starts the vault flow with options fixed when it is built. Its fields go
 * unchanged to the static FeatureFlowManager.launchVaultFlow. The exception is resultFlag, whose
 * current value is read at click time. W9EligibilityRunnable creates one of these for flow dialog
 * 2707, so the flag value it set earlier is what the launch sees.
 */
package app.flow;

import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FeatureFlowClickListener implements View.OnClickListener {

    /**
     * Shared with the code that created this listener, so any change made to it before the click
     * changes what launchVaultFlow receives.
     */
    public final AtomicBoolean resultFlag;
    public final UserDataManager userManager;
    public final AccountDataManager accountManager;
    public final FeatureFlowManager flowManager;
    public final BaseActivity activity;
    public final boolean allowVault;
    public final boolean allowDeposit;
    public final boolean allowAgreement;
    public final boolean allowReview;
    public final boolean allowRetry;
    public final boolean allowExtra;

    public FeatureFlowClickListener(BaseActivity activity, AccountDataManager accountManager,
                                    FeatureFlowManager flowManager, UserDataManager userManager,
                                    AtomicBoolean resultFlag, boolean allowVault,
                                    boolean allowDeposit, boolean allowAgreement,
                                    boolean allowReview, boolean allowRetry,
                                    boolean allowExtra) {
        this.flowManager = flowManager;
        this.activity = activity;
        this.allowVault = allowVault;
        this.allowDeposit = allowDeposit;
        this.allowAgreement = allowAgreement;
        this.allowReview = allowReview;
        this.userManager = userManager;
        this.accountManager = accountManager;
        this.allowRetry = allowRetry;
        this.allowExtra = allowExtra;
        this.resultFlag = resultFlag;
    }

    @Override
    public void onClick(View v) {
        // The argument order differs from the constructor: allowRetry and allowExtra follow the
        // two managers, and the flag value comes last.
        FeatureFlowManager.launchVaultFlow(activity, allowVault, allowDeposit, allowAgreement,
                allowReview, userManager, accountManager, allowRetry, allowExtra, resultFlag.get());
    }
}
