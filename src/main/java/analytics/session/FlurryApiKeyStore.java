package analytics.session;

/**
 * Holds the analytics API key given at init and the key currently in use.
 */
public final class FlurryApiKeyStore {

    private static FlurryApiKeyStore instance;

    public Object apiKey;
    public Object currentApiKey;

    public static synchronized FlurryApiKeyStore getInstance() {
        if (instance == null) {
            instance = new FlurryApiKeyStore();
        }
        return instance;
    }
}
