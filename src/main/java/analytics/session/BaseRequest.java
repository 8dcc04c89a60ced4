package analytics.session;

/**
 * Base request object for internal requests
 */
public abstract class BaseRequest extends BackgroundTask {
    /**
     * Scheduling priority for this request; no range is enforced here.
     */
    public int priority;
}
