/*
 * Tracks one analytics session as a five-state machine driven by the frames passed to onFrame,
 * which runs under the controller's lock. Reporting frames move the state between no session,
 * foreground, background and the two ending states. Starting a session records its id and its
 * elapsed-realtime start. An ending state arms a timer whose task, like finalizeSession, reports
 * the final times, announces the end and resets the session. Alongside this the controller keeps
 * the latest frame of six sticky types and does one-time work when all six are present. Outgoing
 * frames go to the engine behind the callback.
 */
package analytics.session;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps track of the session state and reports session frames through the engine callback.
 */
public final class SessionController implements SessionListener {

    // Session states
    private static final int STATE_NO_SESSION = 1;
    /**
     * STATE_NO_SESSION is the starting value and the one resetSession returns to; each ENDING
     * state is entered only right after a finalize timer has been armed.
     */
    private static final int STATE_FOREGROUND = 2;
    private static final int STATE_FOREGROUND_ENDING = 3;
    private static final int STATE_BACKGROUND = 4;
    private static final int STATE_BACKGROUND_ENDING = 5;

    /**
     * May be null, in which case sendFrame, sendEvent and notifyStateChanged do nothing.
     */
    public final SessionCallback callback;

    /**
     * Taken from the payload's finalAck when a foreground session starts from no session; the
     * foreground branch uses it to decide whether to arm the timer.
     */
    public boolean streamingActive = false;
    /**
     * The timer and its task are replaced together and cleared together by cancelTimers;
     * FinalizeTimerTask compares itself with finalizeTask to tell whether it is still current.
     */
    public Timer finalizeTimer = null;
    public FinalizeTimerTask finalizeTask = null;
    /**
     * A key mapped to null means no frame of that type has been seen since construction, or, for
     * SESSION_ID, since the last reset.
     */
    public Map<FrameType, Event2> stickyFrames;
    public final AtomicBoolean stickyComplete;
    // Session values
    public long sessionId = Long.MIN_VALUE;
    /**
     * Times are SystemClock.elapsedRealtime values, and Long.MIN_VALUE means not set; the session
     * id uses the same marker.
     */
    public long sessionStartTime = Long.MIN_VALUE;
    public long sessionEndTime = Long.MIN_VALUE;
    public int sessionOrigin = 1;
    public int sessionState = STATE_NO_SESSION;

    /**
     * Constructs a session controller that can be used to keep track of the session and send callbacks through
     * an engine callback.
     *
     * @param callback The callback that updates the engine when lifecycle changes
     */
    public SessionController(EngineCallback callback) {
        this.callback = callback;

        // Sticky set starts with all keys with null values
        if (stickyFrames == null) {
            stickyFrames = new HashMap<FrameType, Event2>();
        }
        stickyFrames.clear();
        // Each of the six keys starts present with a null value, so the completeness check in
        // onFrame needs one frame of every type.
        stickyFrames.put(FrameType.SESSION_INFO, null);
        stickyFrames.put(FrameType.APP_STATE, null);
        stickyFrames.put(FrameType.APP_INFO, null);
        stickyFrames.put(FrameType.REPORTED_ID, null);
        stickyFrames.put(FrameType.DEVICE_PROPERTIES, null);
        stickyFrames.put(FrameType.SESSION_ID, null);

        stickyComplete = new AtomicBoolean(false);
    }

    /**
     * Collects the elapsed start time, the message and, only when an end time is set, the end time
     * and the duration; with start 1000 and end 4000 the duration entry is "3000".
     */
    public static void logSessionTimes(String loggingPoint, long sessionStartElapsedRealtime,
                                       long sessionEndElapsedRealtime) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fl.session.elapsed.start.time", String.valueOf(sessionStartElapsedRealtime));
        if (sessionEndElapsedRealtime != Long.MIN_VALUE) {
            params.put("fl.session.elapsed.end.time", String.valueOf(sessionEndElapsedRealtime));
            params.put("fl.session.duration",
                    String.valueOf(sessionEndElapsedRealtime - sessionStartElapsedRealtime));
        }
        params.put("fl.session.message", loggingPoint);
        int level = ErrorReporter.logLevel;
    }

    /**
     * Whether the reported states allow a session to be started.
     */
    public static boolean isSessionStartable(ReportingPayload payload) {
        // Requires stateA to match 2 and stateB to match 1; it is used both to open a foreground
        // session and to cancel a pending foreground end.
        return com.bumptech.glide.IntEnums.same(payload.stateA, 2) && com.bumptech.glide.IntEnums.same(payload.stateB, 1);
    }

    /* ************** ************** ************** ************** ************** ************** ***************** */
    /* ************** ************** *************** SESSION STATES ************** ************** ***************** */
    /* ************** ************** ************** ************** ************** ************** ***************** */
    /**
     * Starts a new session from the payload if no session id is known yet.
     *
     * @param payload The payload describing the reporting entry point.
     */
    public final void startSession(ReportingPayload payload) {
        if (!com.bumptech.glide.IntEnums.same(payload.stateB, 1)) return;

        // If there is already something in the session sticky frames, don't initialize yet
        if (sessionId != Long.MIN_VALUE || stickyFrames.get(FrameType.SESSION_ID) != null) return;

        // The id comes straight from the payload and the start is taken now; the previous session
        // must have been reset first, or the guard above returns early.
        sessionId = payload.sessionIdValue;
        sessionStartTime = SystemClock.elapsedRealtime();
        sessionOrigin = com.bumptech.glide.IntEnums.ordinal(payload.stateA) == 1 ? 2 : 0;
        // If the session id is 0 at this point, don't publish it to the session histories
        if (sessionId > 0) {
            logSessionTimes("Generate Session Id", sessionStartTime, sessionEndTime);
            // The start is announced through sendEvent with an unset end time, while the finalize
            // paths report times through sendFrame.
            sendEvent(SessionTimesFactory.create(sessionId, sessionStartTime, sessionEndTime, sessionOrigin));
        }
        // This runs even for an id of 0 or below, so the scheduler is told a session is active
        // although no times were sent.
        notifyStateChanged(true);
    }

    /**
     * Ends the current session, reports its final times and resets the session values.
     */
    public final void finalizeSession() {
        // Covers both no session (Long.MIN_VALUE) and an id of 0 or less: nothing is finalized and
        // nothing is reset.
        if (sessionId <= 0) return;

        // Cancelling first clears finalizeTask, so a timer task already waiting for the lock finds
        // itself stale and does not finalize a second time.
        cancelTimers();

        int level = ErrorReporter.logLevel;
        synchronized (ErrorReporter.class) {
        }
        sessionEndTime = SystemClock.elapsedRealtime();
        // If the session id is 0 at this point, don't publish it to the session histories
        if (sessionId > 0) {
            sendFrame(SessionTimesFactory.create(sessionId, sessionStartTime, sessionEndTime, sessionOrigin));
        }
        sendFrame(EventFactory.create(3, "Session Finalized"));
        notifyStateChanged(false);
        // Resetting last puts sessionId back to Long.MIN_VALUE and clears the SESSION_ID sticky
        // entry, which lets the startSession call that follows in onFrame open a new session.
        resetSession();
    }

    /**
     * Updates the reporting scheduler with the session state on the engine.
     */
    public final void notifyStateChanged(final boolean active) {
        // The work is wrapped in a task for the engine behind the callback; the task reads
        // sessionId and sessionStartTime when it runs, not when it is made.
        if (callback != null) {
            BaseTask task = new BaseTask() {
                @Override
                public final void execute() {
                    if (active) {
                        ReportingScheduler scheduler = FlurryModules.getInstance().reportingScheduler;
                        scheduler.lastSessionStart.set(SessionController.this.sessionId);
                        scheduler.lastSessionEnd.set(SessionController.this.sessionStartTime);
                        ArrayList callbacks = scheduler.pendingCallbacks;
                        if (!callbacks.isEmpty()) {
                            // The copy gives the main-thread runnable its own list, unaffected by
                            // later changes to pendingCallbacks.
                            ArrayList list = new ArrayList<>(callbacks);
                            PendingCallbacksRunnable runnable = new PendingCallbacksRunnable(list);
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    }
                    FlurryModules.getInstance().reportingScheduler.firstRun.set(active);
                }
            };
            ((EngineCallback) callback).this$0.d(task);
        }
    }

    public final void setState(int toState) {
        if (com.bumptech.glide.IntEnums.same(this.sessionState, toState)) return;
        android.support.v4.media.c_2.j(this.sessionState);
        this.sessionState = toState;
        android.support.v4.media.c_2.j(toState);
    }

    /* ************** ************** ************** ************** ************** ************** ***************** */
    /* ************** ************** *************** SESSION TIMERS ************** ************** ***************** */
    /* ************** ************** ************** ************** ************** ************** ***************** */
    /**
     * Cancels the finalize timer and its task.
     */
    public final synchronized void cancelTimers() {
        if (finalizeTimer != null) {
            finalizeTimer.cancel();
            finalizeTimer = null;
        }
        if (finalizeTask != null) {
            finalizeTask.cancel();
            finalizeTask = null;
        }
    }

    /**
     * Arms a one-shot finalize after delay milliseconds, on a new Timer thread each time.
     */
    public final void startFinalizeTimer(long delay) {
        // Make sure we do cancel timers
        cancelTimers();

        // The end is recorded now, not when the timer fires: with a 10000 ms timeout set at
        // elapsed 50000, the timer runs near 60000 but the reported end stays 50000.
        sessionEndTime = SystemClock.elapsedRealtime();
        // If the session id is 0 at this point, don't publish it to the session histories
        if (this.sessionId > 0) {
            logSessionTimes("Start Session Finalize Timer", sessionStartTime, sessionEndTime);
            sendEvent(SessionTimesFactory.create(sessionId, sessionStartTime, sessionEndTime, sessionOrigin));
        }

        synchronized (this) {
            if (finalizeTimer != null) cancelTimers();
            finalizeTimer = new Timer("FlurrySessionTimer");
            finalizeTask = new FinalizeTimerTask();
            finalizeTimer.schedule(finalizeTask, delay);
        }
    }

    /**
     * Runs on the timer's thread but holds the controller lock throughout, so it never interleaves
     * with onFrame.
     */
    public final class FinalizeTimerTask extends TimerTask {
        @Override
        public final void run() {
            synchronized (SessionController.this) {
                // A task that was cancelled or replaced while waiting for the lock does nothing.
                if (finalizeTask != this) return;
                cancelTimers();
                int level = ErrorReporter.logLevel;
                synchronized (ErrorReporter.class) {
                }
                if (sessionEndTime <= 0L) {
                    sessionEndTime = SystemClock.elapsedRealtime();
                }
                if (sessionId > 0L) {
                    sendFrame(SessionTimesFactory.create(sessionId, sessionStartTime, sessionEndTime, sessionOrigin));
                }
                // Unlike finalizeSession, this path has no early return on the id, so the end
                // event and the reset happen even without a positive session id.
                sendFrame(EventFactory.create(3, "Session Finalized"));
                notifyStateChanged(false);
                resetSession();
            }
        }
    }

    /* ************** ************** ************** ************** ************** ************** ***************** */
    /* ************** ************** ************** ***************** PUBLIC METHODS **************** ************** */
    /* ************** ************** ************** ************** ************** ************** ***************** */
    /**
     * The general event route into the controller
     *
     * @param event The event that is being sent in to the controller
     */
    @Override
    public final synchronized void onFrame(Event2 event) {
        if (event.getType().equals(FrameType.FLUSH_FRAME)) {
            FlushInfo flush = (FlushInfo) event.getPayload();
            // Flush frames return before any logic below. A "Session Finalized" flush does
            // nothing, and a "Sticky set is complete" flush only re-sends the stored session-id
            // frame. Any other message also sends the session's times with the current time as
            // end: a start of 2000 and a now of 9000 give a 7000 ms span so far.
            if (!"Session Finalized".equals(flush.message)) {
                if (!"Sticky set is complete".equals(flush.message)) {
                    long now = SystemClock.elapsedRealtime();
                    logSessionTimes("Flush In Middle", sessionStartTime, now);
                    Frame f = SessionTimesFactory.create(sessionId, sessionStartTime, now, sessionOrigin);
                    sendFrame(f);
                }

                Event2 sessionId = stickyFrames.get(FrameType.SESSION_ID);
                if (sessionId != null) {
                    sendEvent(sessionId);
                }
            }
            return;
        }

        // Reporting frames don't return after the switch, so they also pass through the error,
        // deletion and sticky checks below.
        if (event.getType().equals(FrameType.REPORTING)) {
            ReportingPayload rp = (ReportingPayload) event.getPayload();

            switch (sessionState) {
                case STATE_FOREGROUND:
                    if (com.bumptech.glide.IntEnums.same(rp.stateA, 2)) {
                        if (streamingActive && !rp.finalAck) streamingActive = false;
                        boolean agentActive = com.bumptech.glide.IntEnums.same(rp.stateA, 2)
                                && com.bumptech.glide.IntEnums.same(rp.stateB, 2);
                        // Traced with stateB 2: streaming on and finalAck false turns streaming
                        // off but still arms the timer through !finalAck. Streaming on with
                        // finalAck true arms it too. Streaming off with finalAck true stays in the
                        // foreground.
                        if (agentActive && (streamingActive || !rp.finalAck)) {
                            // Start the session finalize timer
                            startFinalizeTimer(rp.sessionTimeout);
                            setState(STATE_FOREGROUND_ENDING);
                        }
                    }
                    break;
                case STATE_FOREGROUND_ENDING:
                    // Returning to the foreground while ending resumes the same session: the timer
                    // is cancelled and the recorded end cleared, with no new id.
                    if (isSessionStartable(rp)) {
                        cancelTimers();
                        sessionEndTime = Long.MIN_VALUE;
                        setState(STATE_FOREGROUND);
                    }
                    break;
                case STATE_BACKGROUND:
                    // From the background, a foreground report ends the current session and opens
                    // a new one from this payload; finalizeSession must run before startSession
                    // for the latter to pass its guard.
                    if (isSessionStartable(rp)) {
                        finalizeSession();
                        setState(STATE_FOREGROUND);
                        startSession(rp);
                    } else if (com.bumptech.glide.IntEnums.same(rp.stateA, 3) && com.bumptech.glide.IntEnums.same(rp.stateB, 2)) {
                        // Start the session finalize timer
                        startFinalizeTimer(rp.sessionTimeout);
                        setState(STATE_BACKGROUND_ENDING);
                    }
                    break;
                case STATE_BACKGROUND_ENDING:
                    // As in the background case, a foreground report here finalizes at once
                    // instead of waiting for the timer.
                    if (isSessionStartable(rp)) {
                        finalizeSession();
                        setState(STATE_FOREGROUND);
                        startSession(rp);
                    } else if (com.bumptech.glide.IntEnums.same(rp.stateA, 3) && com.bumptech.glide.IntEnums.same(rp.stateB, 1)) {
                        // A background report with stateB 1 cancels the pending end and keeps the
                        // session in the background.
                        cancelTimers();
                        sessionEndTime = Long.MIN_VALUE;
                        setState(STATE_BACKGROUND);
                    }
                    break;
                case STATE_NO_SESSION:
                    if (isSessionStartable(rp)) {
                        streamingActive = rp.finalAck;
                        setState(STATE_FOREGROUND);
                        startSession(rp);
                    } else if (com.bumptech.glide.IntEnums.same(rp.stateA, 3) && com.bumptech.glide.IntEnums.same(rp.stateB, 1)) {
                        setState(STATE_BACKGROUND);
                        startSession(rp);
                    }
                    break;
                default:
                    break;
            }
        }

        // Process crash detected, so we must finalize out the session
        if (event.getType().equals(FrameType.ANALYTICS_ERROR)) {
            // Error code 3 closes the times at the current moment and reports them, but leaves the
            // session values, state and sticky set as they are.
            AnalyticsErrorPayload error = (AnalyticsErrorPayload) event.getPayload();
            if (error.errorCode == 3) {
                cancelTimers();
                sessionEndTime = SystemClock.elapsedRealtime();
                if (sessionId > 0) {
                    logSessionTimes("Process Crash", sessionStartTime, sessionEndTime);
                    sendFrame(SessionTimesFactory.create(sessionId, sessionStartTime, sessionEndTime, sessionOrigin));
                }
            }
        }

        if (event.getType().equals(FrameType.CCPA_DELETION)) {
            sendEvent(EventFactory.create(8, "Delete Data"));
        }

        // See if it is present in the sticky set.
        FrameType eventType = event.getType();
        if (stickyFrames.containsKey(eventType)) {
            // Regardless of the state of the sticky set, always update a type that is present
            event.prepare();
            // Later frames of a type replace earlier ones, so the set holds the newest frame of
            // each type, prepared before it is stored.
            stickyFrames.put(eventType, event);
        }

        // Check to see if the sticky set is now complete
        if (!stickyComplete.get()) {
            // The sticky set is complete once every type has a value
            boolean complete = true;
            // The scan runs on every frame until the set is complete, then is skipped until
            // resetSession clears the flag; because a reset clears only SESSION_ID, the next
            // session-id frame completes the set again.
            for (Map.Entry<FrameType, Event2> pair : stickyFrames.entrySet()) {
                if (pair.getValue() == null) complete = false;
            }

            if (complete) {
                stickyComplete.set(true);
                sendEvent(EventFactory.create(1, "Sticky set is complete"));

                // Because we have a ready sticky set, report any outstanding reporting errors
                int errorCode = SharedPreferencesUtil.getInt2(Integer.MIN_VALUE, "last_streaming_http_error_code");
                String errorMessage = SharedPreferencesUtil.getString2("last_streaming_http_error_message", "");
                String errorReportGuid = SharedPreferencesUtil.getString2("last_streaming_http_report_identifier", "");
                // Integer.MIN_VALUE is the default and means no error was stored; a stored error
                // is logged once and its three keys are removed so it is not reported again.
                if (errorCode != Integer.MIN_VALUE) {
                    StreamUtils.logHttpError(errorCode, errorMessage, errorReportGuid, false);
                    SharedPreferencesUtil.remove2("last_streaming_http_error_code");
                    SharedPreferencesUtil.remove2("last_streaming_http_error_message");
                    SharedPreferencesUtil.remove2("last_streaming_http_report_identifier");
                }
                errorCode = SharedPreferencesUtil.getInt2(Integer.MIN_VALUE, "last_legacy_http_error_code");
                errorMessage = SharedPreferencesUtil.getString2("last_legacy_http_error_message", "");
                errorReportGuid = SharedPreferencesUtil.getString2("last_legacy_http_report_identifier", "");
                if (errorCode != Integer.MIN_VALUE) {
                    StreamUtils.logHttpError(errorCode, errorMessage, errorReportGuid, false);
                    SharedPreferencesUtil.remove2("last_legacy_http_error_code");
                    SharedPreferencesUtil.remove2("last_legacy_http_error_message");
                    SharedPreferencesUtil.remove2("last_legacy_http_report_identifier");
                }

                // Cache the last used session
                SharedPreferencesUtil.putLong(sessionId, "last_streaming_session_id");

                Map<String, String> metadata = new HashMap<String, String>();
                metadata.put("streaming.session.id", String.valueOf(sessionId));
                int level = ErrorReporter.logLevel;

                synchronized (ErrorReporter.class) {
                }

                // The frame that completes the set ends processing here and skips the notification
                // check below.
                return;
            }
        }

        // Push-token events go out only once the sticky set is complete; notification frames that
        // arrive before that produce nothing.
        if (stickyComplete.get() && event.getType().equals(FrameType.NOTIFICATION)) {
            int level = ErrorReporter.logLevel;
            Map<String, String> metadata = Collections.emptyMap();
            sendEvent(EventFactory.create(7, "Push Token Refreshed"));
        }
    }

    /**
     * Frames go to the engine's frame path, and sendEvent sends events to its event path; both
     * prepare the item first.
     */
    public final void sendFrame(Frame frame) {
        if (callback != null) {
            frame.prepare();
            ((EngineCallback) callback).this$0.dispatchFrame(frame);
        }
    }

    public final void resetSession() {
        // Only the session-id sticky entry is cleared; the other five keep their last frames into
        // the next session.
        stickyFrames.put(FrameType.SESSION_ID, null);
        stickyComplete.set(false);
        sessionId = Long.MIN_VALUE;
        sessionStartTime = Long.MIN_VALUE;
        sessionEndTime = Long.MIN_VALUE;
        // The state is written directly, bypassing setState, and timers are not touched, so
        // callers cancel them before resetting.
        sessionState = STATE_NO_SESSION;
        streamingActive = false;
    }

    public final void sendEvent(Event2 event) {
        if (callback != null) {
            event.prepare();
            ((EngineCallback) callback).this$0.dispatchEvent(event);
        }
    }
}
