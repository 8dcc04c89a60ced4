/*
 * Forwards events from the conversation SDK to the app's analytics. The two-argument overload
 * hands named events to AppHelper. The four-argument overload logs only screen views, sending each
 * one to Flurry, to Firebase as a screen_view and, when allowed, to Braze.
 */
package com.aldania.core.conversation

import app.analytics.AppHelper
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.aldania.conversationsdk.iface.IConversationEvent
import com.aldania.core.managers.FlurryManager
import com.aldania.core.managers.GDBrazeManager
import com.aldania.core.managers.MetricsBraze
import com.aldania.core.managers.MetricsFirebase
import java.util.HashMap

class ConversationEventImpl : IConversationEvent {
    override fun reportEvent(eventName: String?, param: HashMap<String?, String?>?) {
        if (eventName != null) {
            AppHelper.logEvent(eventName, param)
        }
    }

    override fun reportEvent(eventName: String?, param: HashMap<String?, String?>?, logScreenViewEvent: Boolean?, screenClass: String?) {
        // If logScreenViewEvent is null or false, or the name is null, this overload logs nothing
        // at all, not even through AppHelper.
        if (eventName != null && java.lang.Boolean.TRUE == logScreenViewEvent) {
            param.toString()
            FlurryManager.getInstance().logEvent(eventName, param)
            val fm: MetricsFirebase = MetricsFirebase.getInstance()
            val bundle: Bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, eventName)
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
            fm.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
            // Braze gets the event only when its default analytics flag is on and the feature
            // check passes.
            var brazeEnabled: Boolean = GDBrazeManager.defaultAnalyticsEnabled && GDBrazeManager.isBrazeFeatureEnabled(1)
            if (brazeEnabled) {
                MetricsBraze.getInstance()
                MetricsBraze.logEvent(eventName, param)
            }
        }
    }
}
