package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import app.analytics.AppHelper;

import com.aldania.core.activity.settings.CardCashNowActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.util.LptUtil;

/**
 * Rows of the card management screen. Action 0: the card was already reported and replaced; the
 * get-cash-now screen opens in its "already reported" state. Action 1: close the account, which
 * needs an e-mail address on file (dialog 1319 asks for one, 1318 confirms the closure).
 */
public final class CardManageRowClickListener implements View.OnClickListener {

    public final CardManageActivity activity;
    public final int action;

    public CardManageRowClickListener(CardManageActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                AppHelper.logEvent("lockCard.action.reportLSTap", null);
                Intent intent = new Intent(activity, CardCashNowActivity.class);
                intent.putExtra("intent_extra_report_lost_stolen_already_status", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            }
            case 1:
                AppHelper.logEvent("account.action.closeAccountTap", null);
                activity.showDialogById(LptUtil.isNullOrEmpty(activity.userDataManager.primaryEmail) ? 1319 : 1318);
                break;
            default:
                break;
        }
    }
}
