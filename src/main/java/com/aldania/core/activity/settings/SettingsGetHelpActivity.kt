/*
 * Builds the product-support menu with two rows, chat and contact us. Each row is filled in from
 * the same row layout by bindHelpOption, with a title, an icon and its own click listener. The
 * activity also supplies the conversation-service failure dialog when asked for dialog id 4412,
 * and returns null for any other id.
 */
package com.aldania.core.activity.settings

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solretix.greendot.R
import com.aldania.core.activity.BaseActivity
import com.aldania.core.extension.HoloDialog
import com.aldania.core.managers.UserDataManager
import com.aldania.core.service.CoreServices
import app.ui.listeners.CardActionClickListener
import app.ui.listeners.SettingsClickListener

class SettingsGetHelpActivity : BaseActivity() {
    /**
     * Fetched from CoreServices once, when the activity object is constructed.
     */
    val userDataManager: UserDataManager = CoreServices.getUserDataManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        var activity = this
        super.onCreate(savedInstanceState)
        activity.setContentLayout(R.layout.activity_settings_get_help, 1)
        titleBar.setTitle(R.string.settings_option_product_support)
        SettingsGetHelpActivity.Companion.bindHelpOption(activity, R.id.layout_chat_with_us, R.string.settings_get_help_chat_with_us_title, R.drawable.ic_settings_chat_with_us, SettingsClickListener(activity, 1))
        SettingsGetHelpActivity.Companion.bindHelpOption(activity, R.id.layout_contact_us, R.string.settings_get_help_contact_us_title, R.drawable.ic_settings_get_help_contact_us, CardActionClickListener(activity, 4))
    }

    override fun createDialog(id: Int): Dialog? {
        if (id == 4412) {
            return HoloDialog.showMessageResDialog(this, R.string.settings_option_conversation_service_fail)
        }
        return null
    }

    companion object {
        const val defaultCode = 0

        /**
         * The row view must contain txt_button_label, txt_button_msg and img_icon; the !! and the
         * casts throw if the row or any of these children is missing.
         */
        private fun bindHelpOption(activity: SettingsGetHelpActivity, viewId: Int, titleResId: Int, iconResId: Int, onClickListener: View.OnClickListener?) {
            val view = activity.findViewById<View>(viewId)!!
            (view.findViewById<View>(R.id.txt_button_label) as TextView).setText(titleResId)
            val msgTextView = view.findViewById<View>(R.id.txt_button_msg) as TextView
            var msg: String? = null
            // A null or empty message hides the subtitle view with GONE, so the row leaves no
            // space for it.
            if (TextUtils.isEmpty(msg)) {
                msgTextView.visibility = View.GONE
            } else {
                msgTextView.text = msg
            }
            (view.findViewById<View>(R.id.img_icon) as ImageView).setImageResource(iconResId)
            view.setOnClickListener(onClickListener)
        }
    }
}
