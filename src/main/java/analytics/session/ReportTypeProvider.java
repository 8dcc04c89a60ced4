/*
 * An AnalyticsReport whose type is chosen by the integer given at construction rather than fixed
 * by its class.
 */
package analytics.session;

// Maps a numeric type to the report type it is delivered as.
public final class ReportTypeProvider extends AnalyticsReport {

    public final int type;

    public ReportTypeProvider(ReportParams params, int reportType) {
        super(params);
        this.type = reportType;
    }

    @Override
    public final ReportType getReportType() {
        switch (type) {
            case 0:
                return ReportType.APP_STATE;

            case 1:
                return ReportType.CCPA_OPTOUT;

            case 2:
                return ReportType.CONSENT;

            case 3:
                return ReportType.FRAME_COUNTER;

            case 4:
                return ReportType.LAUNCH_OPTIONS;

            case 5:
                return ReportType.LOCATION;

            case 6:
                return ReportType.NOTIFICATION;

            case 7:
                return ReportType.ORIGIN_ATTRIBUTE;

            // Every other value, negatives and 8 upward included, falls back to REPORTED_ID: type
            // 9 reports as REPORTED_ID, while type 2 maps to CONSENT.
            default:
                return ReportType.REPORTED_ID;
        }
    }
}
