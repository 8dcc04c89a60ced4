/*
 * Turns chat lifecycle moments (launch, session start and end, leaving a message, attachments,
 * page views) into analytics events and hands them to a host-supplied hook held in the provider
 * delegate's eventLiveData. Each public report method first fetches the current conversation
 * session and that hook, and returns silently if either is missing, so reporting does nothing
 * before a hook is injected or after clear. Event names and every attribute key and value come
 * from fields of the session object; the methods only choose which fields to combine. After
 * handing the map to the hook, each method logs the event name and a formatted snapshot of the
 * attributes under LOG_TAG. Session-ending events share session.endSession, and their type
 * attribute tells apart user, agent, expiry and app-closed causes.
 */
package com.aldania.conversationsdk.chatevents

import com.aldania.conversationsdk.base.ConversationConfigs
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.basicbuilt.ConversationLog

@Suppress("unused", "TooManyFunctions")
object ChatEventReporter {
    /**
     * Tag for every debug line these report methods write.
     */
    const val LOG_TAG = "conversationReportTag"
    /**
     * Source codes accepted by reportAttachment; any other value, or null, drops the whole report.
     */
    const val CAMERA_SOURCE = 1
    const val ALBUM_SOURCE = 2

    /**
     * Stops reporting: the host's event hook is dropped, so every report is skipped until the next
     * inject sets one again.
     */
    fun clear() {
        // postValue delivers the null to the main thread later, so a report called right after
        // clear on the same thread can still read the old hook and send.
        ConversationSDKProviderDelegate.getInstance().eventLiveData.postValue(null)
    }

    /**
     * Sends under session.hoOp with one type attribute, session.close; reportChatLeave with
     * isSwipe true reuses that same close value but under the leaveMessage event name.
     */
    fun reportChatClose(){
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        map[session.type] = session.close
        // Snapshot taken before the hook receives the mutable map, so the logged attributes are
        // exactly what was sent even if the hook changes the map afterwards.
        val rMap = map.toMap()
        val hoOp = session.hoOp
        eventState.reportEvent(hoOp, map)

        ConversationLog.d(LOG_TAG, hoOp)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    fun reportChatLeave(isSwipe: Boolean){
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        // Only a swipe adds the type attribute; otherwise the map holds just the source, or
        // nothing at all when no configs are loaded, and an empty map is still reported.
        if(isSwipe){
            map[session.type] = session.close
        }
        // When the configs holder has no value, the source attribute is left out rather than given
        // a default.
        val configs = ConversationSDKProviderDelegate.getInstance().configsLiveData.value?.peek()
        if (configs != null) {
            // Example: chatAgentSupported true gives source = session.hoOpKey, false gives source
            // = session.noHoOKey.
            if(configs.chatAgentSupported){
                map[session.source] = session.hoOpKey
            }else{
                map[session.source] = session.noHoOKey
            }
        }
        val rMap = map.toMap()
        val leaveMessage = session.leaveMessage
        eventState.reportEvent(leaveMessage, map)

        ConversationLog.d(LOG_TAG, leaveMessage)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Same event name and shape as reportChatClose; only the type value differs.
     */
    fun reportLeaveAMessage(){
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        map[session.type] = session.leaveAMessage
        val rMap = map.toMap()
        val hoOp = session.hoOp
        eventState.reportEvent(hoOp, map)

        ConversationLog.d(LOG_TAG, hoOp)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Locks on the ChatEventReporter object, so concurrent log formatting from different threads
     * runs one at a time.
     */
    @Synchronized
    private fun formatMap(map: Map<String, String>): String {
        var mapStr = ""
        // Appends "key : value ," per entry in the map's iteration order; {a=x, b=y} gives "a : x
        // ,b : y ," with the trailing separator kept, while an empty map appends nothing.
        for ((key, value) in map) {
            // Each pass copies the whole accumulated string into a new builder, so cost grows with
            // the square of the entry count; these methods build at most four entries.
            mapStr = StringBuilder().append(mapStr)
                .append(key).append(" : ")
                .append(value).append(" ,").toString()
        }
        return mapStr
    }

    /**
     * Report the result of leaving a message
     * @param hasResponse whether the request succeeded
     */
    fun reportLeftMessage(hasResponse: Boolean, errorCode: Int?=0) {
        // errorCode is added only on failure and goes through toString, so null becomes "null" and
        // the default gives "0".
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        map[session.type] = session.leftMessage
        if (hasResponse) {
            map[session.result] = session.apiSuccess
        } else {
            map[session.result] = session.apiFailed
            map[session.errorCode] = errorCode.toString()
        }
        // Same source rule as reportChatLeave: agent support picks hoOpKey or noHoOKey, and
        // missing configs omit the attribute.
        val configs = ConversationSDKProviderDelegate.getInstance().configsLiveData.value?.peek()
        if (configs != null) {
            if(configs.chatAgentSupported){
                map[session.source] = session.hoOpKey
            }else{
                map[session.source] = session.noHoOKey
            }
        }
        val rMap = map.toMap()
        val leaveMessage = session.leaveMessage
        // The leaveMessage event name is shared with reportChatLeave and reportPageView; the type
        // and result attributes set this report apart.
        eventState.reportEvent(leaveMessage, map)

        ConversationLog.d(LOG_TAG, leaveMessage)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Always reports a failed result, under the launch event name that a successful reportLaunch
     * also uses; the cannotConnect type separates the two.
     */
    fun reportCannotConnect(errorCode: Int?=0){
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        map[session.type] = session.cannotConnect
        map[session.result] = session.apiFailed
        map[session.errorCode] = errorCode.toString()

        val rMap = map.toMap()
        val launch = session.launch
        eventState.reportEvent(launch, map)

        ConversationLog.d(LOG_TAG, launch)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Report the user-initiated end session
     * @param hasResponse whether the request succeeded
     */
    fun reportUserEndSession(hasResponse: Boolean, errorCode: Int?=0) {
        // Result follows hasResponse; errorCode is attached only when hasResponse is false.
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        map[session.type] = session.userInitiated
        if (hasResponse) {
            map[session.result] = session.apiSuccess
        } else {
            map[session.result] = session.apiFailed
            map[session.errorCode] = errorCode.toString()
        }
        val rMap = map.toMap()
        val endSession = session.endSession
        eventState.reportEvent(endSession, map)

        ConversationLog.d(LOG_TAG, endSession)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Report pageView
     * @param page the page whose class name is reported
     */
    fun reportPageView(page: Any) {
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        // Sends an empty attribute map with two extra arguments, true and the fully qualified
        // runtime class name of page, so an instance of com.example.ChatActivity yields
        // "com.example.ChatActivity".
        eventState.reportEvent(session.leaveMessage, HashMap(), true, page.javaClass.name)

        // Only the event name is logged here, not the page class.
        ConversationLog.d(LOG_TAG, StringBuilder().append("pageView : ").append(session.leaveMessage).toString())
    }
    /**
     * Report a successful chat launch
     * @param configs the loaded conversation configs
     */
    fun reportLaunch(configs: ConversationConfigs) {
        // Uses the configs passed in rather than reading configsLiveData, so the reported type
        // reflects whatever the caller supplies.
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        map[session.result] = session.apiSuccess
        // Example: chatAgentSupported true with leaveMessageSupported false selects
        // agentOnlineUnavailable; the result attribute is apiSuccess in all four cases.
        if(configs.chatAgentSupported){
            if(configs.leaveMessageSupported){
                // Agent online + Leave a message available
                map[session.type] = session.agentOnlineAvailable
            } else {
                // Agent online + Leave a message unavailable
                map[session.type] = session.agentOnlineUnavailable
            }
        }else{
            // Off hours + Leave a message available
            if(configs.leaveMessageSupported){
                map[session.type] = session.offHoursAvailable
            }else{
            // Off hours + Leave a message unavailable
                map[session.type] = session.offHoursUnavailable
            }
        }

        val rMap = map.toMap()
        val launch = session.launch
        eventState.reportEvent(launch, map)

        ConversationLog.d(LOG_TAG, launch)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Report an agent-initiated end session
     */
    fun reportAgentInitiatedEnd() {
        // Same type value as reportAgentEndSession but carries no result or errorCode attributes.
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        map[session.type] = session.agentInitiated
        val rMap = map.toMap()
        val endSession = session.endSession
        eventState.reportEvent(endSession, map)

        ConversationLog.d(LOG_TAG, endSession)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Leave a message is available/unavailable
     * @param available Whether leave a message is available
     */
    fun reportLeaveMessageAvailability(available: Boolean) {
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        // Sent under hoOp, the event name also used by reportChatClose and reportLeaveAMessage.
        if (available) {
            map[session.type] = session.leaveMsgAvailable
        } else {
            map[session.type] = session.noLeaveMsg
        }
        val rMap = map.toMap()
        val hoOp = session.hoOp
        eventState.reportEvent(hoOp, map)

        ConversationLog.d(LOG_TAG, hoOp)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Report an expired session
     * @param hasResponse whether the request succeeded
     */
    fun reportSessionExpired(hasResponse: Boolean, errorCode: Int?=0) {
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        // The expired type marks this endSession event; the result and errorCode handling matches
        // reportUserEndSession.
        map[session.type] = session.expired
        if (hasResponse) {
            map[session.result] = session.apiSuccess
        } else {
            map[session.result] = session.apiFailed
            map[session.errorCode] = errorCode.toString()
        }
        val rMap = map.toMap()
        val endSession = session.endSession
        eventState.reportEvent(endSession, map)

        ConversationLog.d(LOG_TAG, endSession)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }
    /**
     * Report the result of starting a session
     * @param hasResponse whether the request succeeded
     */
    fun reportStartSession(hasResponse: Boolean, errorCode: String?="") {
        // Unlike the other result reports, no type attribute is set, and errorCode is a String?
        // where null becomes "null".
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        if (hasResponse) {
            map[session.result] = session.apiSuccess
        } else {
            map[session.result] = session.apiFailed
            map[session.errorCode] = errorCode.toString()
        }
        val rMap = map.toMap()
        val startSession = session.startSession
        eventState.reportEvent(startSession, map)

        ConversationLog.d(LOG_TAG, startSession)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }

    /**
     * Report the result of an agent-initiated end session
     * @param hasResponse whether the request succeeded
     */
    fun reportAgentEndSession(hasResponse: Boolean, errorCode: Int?=0) {
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        // Same type as reportAgentInitiatedEnd plus a result, and on failure an errorCode.
        map[session.type] = session.agentInitiated
        if (hasResponse) {
            map[session.result] = session.apiSuccess
        } else {
            map[session.result] = session.apiFailed
            map[session.errorCode] = errorCode.toString()
        }
        val rMap = map.toMap()
        val endSession = session.endSession
        eventState.reportEvent(endSession, map)

        ConversationLog.d(LOG_TAG, endSession)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }

    /**
     * Report the result of sending an attachment from the camera or the album
     * @param hasResponse whether the request succeeded
     */
    fun reportAttachment(sourceType: Int?, hasResponse: Boolean, errorCode: String?="") {
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val sendAttachmentMap = HashMap<String, String>()
        // Example: sourceType 1 maps to session.camera and 2 to session.album; null or 3 returns
        // before anything is sent or logged.
        if (sourceType != null && CAMERA_SOURCE == sourceType) {
            sendAttachmentMap[session.type] = session.camera
        } else if (sourceType != null && ALBUM_SOURCE == sourceType) {
            sendAttachmentMap[session.type] = session.album
        } else {
            return
        }
        if (hasResponse) {
            sendAttachmentMap[session.result] = session.apiSuccess
        } else {
            sendAttachmentMap[session.result] = session.apiFailed
            sendAttachmentMap[session.errorCode] = errorCode.toString()
        }
        val rMap = sendAttachmentMap.toMap()
        val attachment = session.attachment
        eventState.reportEvent(attachment, sendAttachmentMap)

        ConversationLog.d(LOG_TAG, attachment)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }

    /**
     * Report the session end caused by the app closing
     */
    fun reportAppClosed() {
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        val map = HashMap<String, String>()
        // The appClosed type marks this endSession event; no result attribute is added.
        map[session.type] = session.appClosed
        val rMap = map.toMap()
        val endSession = session.endSession
        eventState.reportEvent(endSession, map)

        ConversationLog.d(LOG_TAG, endSession)
        ConversationLog.d(LOG_TAG) { formatMap(rMap) }
    }

    fun reportPageViewWithHoOp(page: Any) {
        val session = ConversationSDKProviderDelegate.getConversationSession()?:return
        val eventState = ConversationSDKProviderDelegate.getInstance().eventLiveData.value?:return
        // Same as reportPageView except that the event name is session.hoOp instead of
        // session.leaveMessage.
        eventState.reportEvent(session.hoOp, HashMap(), true, page.javaClass.name)

        ConversationLog.d(LOG_TAG, StringBuilder().append("pageView : ").append(session.hoOp).toString())
    }
}
