package analytics.session;

/**
 * First step of the agent's start: sets up the shared component registry once.
 */
public final class SdkBootstrap {

    private SdkBootstrap() {
    }

    public static synchronized void initialize() {
        if (ComponentRegistry.instance == null) {
            ComponentRegistry.instance = new ComponentRegistry();
        }
    }
}
