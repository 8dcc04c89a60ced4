package analytics.session;

/**
 * Clears the initial run time cached by the scheduler.
 */
public final class ReportingSchedulerResetTask extends BaseTask {

    public final ReportingScheduler scheduler;

    public ReportingSchedulerResetTask(ReportingScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void execute() {
        // The next scheduleReport then captures a new initial run time and persists it.
        scheduler.initialRunTime = Long.MIN_VALUE;
    }
}
