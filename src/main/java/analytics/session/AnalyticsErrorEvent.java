/*
 * Analytics report whose type is always ANALYTICS_ERROR; ERROR_COUNTER is one static AtomicInteger
 * shared by all instances, starting at zero.
 */
package analytics.session;

import java.util.concurrent.atomic.AtomicInteger;

public final class AnalyticsErrorEvent extends AnalyticsReport {
    public static final AtomicInteger ERROR_COUNTER = new AtomicInteger(0);

    public AnalyticsErrorEvent(AnalyticsErrorParams aeip) {
        super(aeip);
    }

    @Override
    public final ReportType getReportType() {
        return ReportType.ANALYTICS_ERROR;
    }
}
