package analytics.session;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Schedules reports and keeps the values of the last session for the reporting component.
 */
public final class ReportingScheduler extends com.flurry.sdk.p<ScheduledReport> {

    public long minInterval;
    public long initialRunTime;
    /**
     * Written by SessionController when a session becomes active.
     */
    public final AtomicLong lastSessionStart = new AtomicLong(0);
    public final AtomicLong lastSessionEnd = new AtomicLong(0);
    public final AtomicBoolean firstRun = new AtomicBoolean(true);
    public final ArrayList pendingCallbacks;

    public ReportingScheduler(com.flurry.sdk.q_2 broadcasters) {
        StateListener listener = new StateListener() {
            @Override
            public final void onStateChanged(Object modified) {
                StateEvent event = (StateEvent) modified;
                // Cases follow the ordinal of the reported state
                switch (event.state.ordinal()) {
                    case 1:
                        ReportingScheduler.this.d(new ReportTask(ReportingScheduler.this, false));
                        return;
                    case 2:
                        ReportingScheduler.this.d(new ResetTask(ReportingScheduler.this));
                        break;
                    default:
                        break;
                }
            }
        };
        pendingCallbacks = new ArrayList();
        broadcasters.k(listener);
        // Loaded on the scheduler's own task queue. Long.MIN_VALUE means no value was stored.
        d(new BaseTask() {
            @Override
            public final void execute() {
                initialRunTime = SharedPreferencesUtil.getLong2(Long.MIN_VALUE, "initial_run_time");
            }
        });

    }

    /**
     * Schedules a report, calculating the relative time based on the initial run time.
     */
    public static void scheduleReport(ReportingScheduler rs, int priority, int pipelineType, boolean useFlurryEndpoint) {
        // Wall-clock time is used because the value is persisted, and elapsedRealtime restarts at
        // boot.
        long now = System.currentTimeMillis();

        // Make sure that we consistently have at least one initial run time captured
        if (rs.initialRunTime == Long.MIN_VALUE) {
            rs.initialRunTime = now;
            SharedPreferencesUtil.putLong(now, "initial_run_time");
        }

        // Priority 2 waits at most minInterval. Every other priority waits at most 60000 ms.
        long delayMaxTime = priority == 2 ? rs.minInterval : 60000L;
        ScheduledReport schedule = new ScheduledReport(priority, now, rs.initialRunTime, delayMaxTime, pipelineType, useFlurryEndpoint);
        rs.j(schedule);
    }
}
