package app.ui.listeners

import com.aldania.core.activity.settings.SettingsAlertsActivity
import com.aldania.core.framework.inf.ILptNetworkListener
import com.aldania.core.network.NetworkPacket

/**
 * Told when the push token the alerts screen registered has been accepted; reloads the alert
 * settings on the UI thread so the screen shows the push channel the server now has.
 */
class NetworkCallbackListener(
    val activity: SettingsAlertsActivity
) : ILptNetworkListener {
    override fun onNetworkResponse(flag: Int, packet: NetworkPacket?) {
        if (activity.isFinishing) {
            return
        }
        activity.runOnUiThread { activity.requestSettings() }
    }
}
