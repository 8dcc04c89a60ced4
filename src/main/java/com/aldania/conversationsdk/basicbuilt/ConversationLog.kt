/*
 * Wraps Android Log behind a switch that stays off until setLogOpen(true); while off, nothing is
 * written at any level. Each message is cut into chunks of at most 4000 characters. Each chunk is
 * prefixed and sent to the Log method matching its level. Overloads without a tag use LOG_TAG, and
 * the lambda overload of d builds its message only when logging is on.
 */
package com.aldania.conversationsdk.basicbuilt

import android.util.Log

object ConversationLog {

    enum class Level {
        INFORMATION, WARNING, ERROR, DEBUG
    }

    /**
     * Starts false, so all output is suppressed until setLogOpen(true) is called.
     */
    private var LogOpen: Boolean = false

    private const val LOG_LINE_LENGTH = 4000
    const val LEFT_SQUARE_BRACKET = "["
    const val RIGHT_SQUARE_BRACKET = "]"
    const val SPACE = " "
    const val LOG_TAG = "TwilioConversation"

    private fun print(tag: String, message: String, level: Level) {
        if (!LogOpen) return
        // A 9000-character message becomes chunks of 4000, 4000 and 1000; since prefix returns an
        // empty string, each logged line begins with a single space.
        splitEqually(message, LOG_LINE_LENGTH).map {
            "$prefix $it"
        }.onEach { logBuilder ->
            when (level) {
                Level.DEBUG -> Log.d(tag, logBuilder)
                Level.INFORMATION -> Log.i(tag, logBuilder)
                Level.WARNING -> Log.w(tag, logBuilder)
                Level.ERROR -> Log.e(tag, logBuilder)
            }
        }
    }

    private fun splitEqually(message: String?, lineLength: Int): List<String> {
        // Null yields one empty chunk, but an empty string gives an empty range, so nothing is
        // logged for it.
        if (message == null) return listOf("")
        return (0 until message.length step lineLength).map {
            message.substring(it, (it + lineLength).coerceAtMost(message.length))
        }
    }

    private var mPrefix: String? = null

    // Initializes the stored prefix when missing; the returned prefix is always empty
    val prefix: String
        get() {
            if (mPrefix.isNullOrEmpty()) {
                mPrefix = "[D0-H0-QA4-B][]"
            }
            return ""
        }

    fun d(message: String) = d(LOG_TAG, message)
    fun e(message: String) = e(LOG_TAG, message)
    fun i(message: String) = i(LOG_TAG, message)
    fun w(message: String) = w(LOG_TAG, message)

    /**
     * Checks the switch before calling print, which checks it again; e, i and w rely only on the
     * check inside print.
     */
    fun d(tag: String, message: String) = if (LogOpen) print(tag, message, Level.DEBUG) else Unit
    fun e(tag: String, message: String) = print(tag, message, Level.ERROR)

    fun i(tag: String, message: String) = print(tag, message, Level.INFORMATION)
    fun w(tag: String, message: String) = print(tag, message, Level.WARNING)

    /**
     * The lambda is invoked only when logging is on, so a costly message is never built while
     * output is off.
     */
    fun d(tag: String, stringHook: () -> String) {
        if (LogOpen)
            print(tag, stringHook(), Level.DEBUG)
    }

    /**
     * Clears the stored prefix; the next read of prefix stores it again.
     */
    fun resetPrefix() {
        mPrefix = null
    }

    fun setLogOpen(value: Boolean) {
        LogOpen = value
    }

}
