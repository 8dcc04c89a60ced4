package analytics.callback;

/**
 * Told when the analytics agent has started.
 */
public interface FlurryEventListener {
    void onStarted();
}
