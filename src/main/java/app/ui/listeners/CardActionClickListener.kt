/*
 * Handles a click for one of several card and settings screens and picks the action by the integer
 * actionType given at construction. Each branch casts activity to the one screen class its case
 * expects, then opens another screen, finishes the current one, shows a dialog or calls a method
 * on that screen. The actionType must match the activity passed in, because a mismatched pair
 * throws ClassCastException when the click arrives.
 */
package app.ui.listeners

import app.analytics.AppHelper
import android.content.Intent
import android.view.View
import com.aldania.core.activity.BaseActivity
import com.aldania.core.activity.eca.ECASignConfirmActivity
import com.aldania.core.activity.settings.CardCashNowActivity
import com.aldania.core.activity.settings.CardManageActivity
import com.aldania.core.activity.settings.ReorderLostCardActivity
import com.aldania.core.activity.settings.SettingsContactUsActivity
import com.aldania.core.activity.settings.SettingsFormDetailActivity
import com.aldania.core.activity.settings.SettingsGetHelpActivity
import com.aldania.core.activity.settings.SettingsHomeActivity
import com.aldania.core.activity.settings.SettingsReportCard
import com.aldania.core.data.gdc.enums.ECASignWorkflowEnum

/**
 * Click listener shared by card and settings screens; [actionType] selects
 * which screen [activity] is and what the click does.
 */
class CardActionClickListener(
    val activity: BaseActivity,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            // Case 0 returns to card management with a flag that marks the lost or stolen report
            // as a success. It then finishes the cash-now screen so that screen is not left on the
            // back stack.
            0 -> {
                (activity as CardCashNowActivity).run {
                    val intent = Intent(this, CardManageActivity::class.java)
                        .apply {
                            putExtra("intent_extra_report_lost_stolen_success", true)
                        }
                    startActivity(intent)
                    finish()
                }
            }

            1 -> {
                (activity as CardManageActivity).run {
                    // TSYS accounts get dialog 1320 instead of the report flow, and no event is
                    // logged for them.
                    if (userDataManager.isTsysAccount) {
                        showDialogById(1320)
                    } else {
                        AppHelper.logEvent("lockCard.action.reportLSTap", null)
                        val intent = Intent(this, SettingsReportCard::class.java).apply {
                            // CLEAR_TOP removes any activities above an existing report screen in
                            // the task instead of stacking another copy.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        startActivity(intent)
                    }
                }
            }

            2 -> {
                (activity as ReorderLostCardActivity).onStandardReorder(view)
            }

            3 -> {
                (activity as SettingsFormDetailActivity).finish()
            }

            4 -> {
                (activity as SettingsGetHelpActivity).launchActivity(SettingsContactUsActivity::class.java)
            }

            else -> {
                (activity as SettingsHomeActivity).run {
                    // Every actionType not matched above, including negative values, lands here,
                    // and the workflow value tells the confirm screen it was opened from the menu.
                    val intent = Intent(this, ECASignConfirmActivity::class.java)
                    intent.putExtra("key_ECA_sign_workflow", ECASignWorkflowEnum.Menu.value)
                    startActivity(intent)
                }
            }
        }
    }
}
