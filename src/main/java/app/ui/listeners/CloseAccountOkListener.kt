package app.ui.listeners

import android.view.View
import com.aldania.core.activity.settings.CardManageActivity
import com.aldania.core.extension.HoloDialog

/**
 * OK of the account closure status dialog of the manage card screen: the dialog closes.
 */
class CloseAccountOkListener(
    val activity: CardManageActivity,
    val dialog: HoloDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
