/*
 * Wraps one HttpTask so HttpConnection can reach it through ownerRef.
 */
package analytics.session;

public final class TaskHandle {
    public final HttpTask task;

    public TaskHandle(HttpTask task) {
        this.task = task;
    }
}
