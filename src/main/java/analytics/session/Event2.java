/*
 * Read-only view of a report: its type, timing, session id, payload, priority and validity.
 */
package analytics.session;

public interface Event2 {
    ReportType getReportType();

    long getTimestamp();

    long getDuration();

    String getSessionId();

    ReportParams getPayload();

    byte getPriority();

    boolean isValid();
}
