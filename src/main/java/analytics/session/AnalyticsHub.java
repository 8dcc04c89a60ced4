/*
 * Lazily created singleton that hands each report to the reporter of the session held in its
 * SessionHolder.
 */
package analytics.session;

public final class AnalyticsHub {
    public final SessionHolder holder = new SessionHolder();
    public static AnalyticsHub instance;

    public final com.flurry.sdk.f_2 queue = new com.flurry.sdk.f_2();
    public final com.flurry.sdk.o_2 dispatcher = new com.flurry.sdk.o_2(queue);

    public synchronized static AnalyticsHub getInstance() {
        if (instance == null)
            instance = new AnalyticsHub();
        return instance;
    }

    public final void sendEvent(final AnalyticsReport event) {

        final com.flurry.sdk.j reporter = holder.session.reporter;
        // When the session has no reporter, the report is not stored anywhere and goes nowhere.
        if (reporter != null)
            reporter.l(event);

    }
}
