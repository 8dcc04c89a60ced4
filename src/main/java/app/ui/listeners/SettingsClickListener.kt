/*
 * Handles a click for one of several settings screens and picks the action by the integer
 * actionType given at construction. Each branch casts activity to the screen class its case
 * expects, so a mismatched pair throws ClassCastException. The actions open a web page for getting
 * cash, start an in-app conversation, open the help screen after logging an analytics event, or
 * open phone editing. A missing email or a disabled feature shows a dialog instead.
 */
package app.ui.listeners

import app.analytics.AppHelper
import android.content.Intent
import android.view.View
import com.solretix.greendot.R
import com.aldania.conversationsdk.base.ConversationSDKProvider
import com.aldania.conversationsdk.base.ConversationUIBuilder
import com.aldania.core.activity.BaseActivity
import com.aldania.core.activity.settings.CardCashNowActivity
import com.aldania.core.activity.settings.CardlessAccessWebViewActivity
import com.aldania.core.activity.settings.SettingsGetHelpActivity
import com.aldania.core.activity.settings.SettingsHomeActivity
import com.aldania.core.activity.settings.SettingsPersonalInformationActivity
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneActivity
import com.aldania.core.conversation.ConversationEventImpl
import com.aldania.core.conversation.ConversationNetworkImpl
import com.aldania.core.util.LptUtil

/**
 * Click listener shared by several settings screens; [actionType] selects
 * which screen [activity] is and what the click does.
 */
class SettingsClickListener(
    val activity: BaseActivity,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                (activity as CardCashNowActivity).run {
                    // With a null or empty primary email, the user sees dialog 1319 and no web
                    // view opens.
                    if (LptUtil.isNullOrEmpty(userDataManager.primaryEmail)) {
                        showDialogById(1319)
                    } else {
                        // The title and URL come from string resources, and the extra named for a
                        // required session is set to false.
                        val intent = Intent(this, CardlessAccessWebViewActivity::class.java)
                            .apply {
                                putExtra(
                                    "webview_title",
                                    getString(R.string.card_lost_stolen_get_cash_now_title)
                                )
                                putExtra(
                                    "webview_url",
                                    getString(R.string.lost_stolen_get_cash_white_label_url)
                                )
                                putExtra(
                                    "intent_extra_is_session_required",
                                    false
                                )
                            }
                        startActivity(intent)
                    }
                }
            }

            1 -> {
                (activity as SettingsGetHelpActivity).run {
                    // Chat runs only when the TwilioChat feature flag is on; otherwise dialog 4412
                    // is shown.
                    if (userDataManager.isFeatureEnabled("TwilioChat")) {
                        // Registers the network and event implementation classes and the theme,
                        // font and event asset paths with the SDK. This happens before the UI
                        // builder and the service are set up below.
                        ConversationSDKProvider.inject(
                            this,
                            ConversationNetworkImpl::class.java,
                            ConversationEventImpl::class.java,
                            "/assets/conversation/conversationTheme.json",
                            ConversationSDKProvider.getDefaultFontPath(),
                            "/assets/conversation/conversationEvent.json"
                        )
                        val conversationUIBuilder = ConversationUIBuilder()
                        // Back-press handling is turned off on the builder that is later handed to
                        // the service.
                        conversationUIBuilder.setBackPressKeyAllowed(false)
                        // The floating view is enabled on the application object, not on this
                        // activity.
                        ConversationSDKProvider.enableGlobalFloatingView(application)
                        // The conversation UI is hosted through this activity's support fragment
                        // manager.
                        ConversationSDKProvider.startConversationService(
                            conversationUIBuilder,
                            supportFragmentManager
                        )
                    } else {
                        showDialogById(4412)
                    }
                }
            }

            2 -> {
                (activity as SettingsHomeActivity).run {
                    // The tap is logged as an analytics event before Get Help opens.
                    AppHelper.logEvent("account.action.productSupportTap", null)
                    launchActivity(SettingsGetHelpActivity::class.java)
                }
            }

            else -> {
                (activity as SettingsPersonalInformationActivity).run {
                    // Every actionType not matched above falls here. The current phone goes to the
                    // edit screen, and CLEAR_TOP drops any activities above an existing copy of
                    // that screen.
                    val intent = Intent(
                        this,
                        SettingsPersonalInformationPhoneActivity::class.java
                    ).apply {
                        this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra("intent_extra_phone", phone)
                    }
                    startActivity(intent)
                }
            }
        }
    }
}
