package app.ui.listeners

import android.view.View
import com.aldania.core.activity.settings.CardCashNowActivity
import com.aldania.core.activity.settings.CardManageActivity
import com.aldania.core.util.LptUtil

/**
 * Menu rows of the manage card screen. 0: report lost or stolen once the card is replaced, which
 * offers cash now. 1: close account, which first asks for an email address when there is none
 * (dialog 1319), otherwise for confirmation (dialog 1318).
 */
class CardActionClickListener2(
    val activity: CardManageActivity,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (actionType == 0) {
            activity.launchActivity(CardCashNowActivity::class.java)
        } else {
            activity.showDialogById(
                if (LptUtil.isNullOrEmpty(activity.userDataManager.primaryEmail)) 1319 else 1318
            )
        }
    }
}
