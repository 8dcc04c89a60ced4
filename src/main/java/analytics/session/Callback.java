/*
 * Single-method listener notified on completion, with no arguments or result.
 */
package analytics.session;

public interface Callback {
    void onComplete();
}
