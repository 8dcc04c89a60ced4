package com.aldania.conversationsdk.ui

import android.os.Handler
import android.os.Looper

/**
 * Inactivity timer of a chat session: started with an interval, pushed back by every user action
 * (reset), and firing its action once the user has been idle for the whole interval.
 */
object SessionTimer {
    @JvmStatic
    val instance: SessionTimer
        get() = this

    private val handler = Handler(Looper.getMainLooper())
    private var intervalMs = 0L
    private var repeat = false
    private var action: (() -> Unit)? = null

    private val fire = Runnable {
        val current = action
        if (repeat) {
            handler.postDelayed(fireRunnable(), intervalMs)
        } else {
            action = null
        }
        current?.invoke()
    }

    private fun fireRunnable(): Runnable = fire

    @JvmStatic
    val isActive: Boolean
        get() = action != null

    /**
     * Starts (or restarts) the timer. interval is in seconds, as the configuration gives it; an
     * interval that is not a positive number leaves the timer stopped.
     */
    @JvmStatic
    fun start(repeat: Boolean, interval: String?, onExpired: () -> Unit) {
        cancel()
        val seconds = interval?.trim()?.toLongOrNull() ?: return
        if (seconds <= 0) return
        this.intervalMs = seconds * 1000
        this.repeat = repeat
        this.action = onExpired
        handler.postDelayed(fire, intervalMs)
    }

    /** Counts the interval again from now, if the timer is running. */
    fun reset() {
        if (!isActive) return
        handler.removeCallbacks(fire)
        handler.postDelayed(fire, intervalMs)
    }

    @JvmStatic
    fun cancel() {
        handler.removeCallbacks(fire)
        action = null
    }
}
