package analytics;

import com.aldania.core.network.ServerConfig;

/**
 * Constants read by the gateway token requests and the web view client.
 */
public final class AppServerSettings {

    /**
     * The app's utility key sent with gateway token requests. It is not part of the sources; the
     * system property bank.utility.key supplies it, 0 otherwise.
     */
    public static int utilityKey = Integer.getInteger("bank.utility.key", 0);

    /** Pages under these addresses (the app's own servers) open inside the app's web view. */
    public static final String[] trustedUrls = {
            ServerConfig.getInstance().servers[0].apiUrl,
            ServerConfig.getInstance().servers[0].secureUrl,
            ServerConfig.getInstance().servers[0].m2Url,
    };

    private AppServerSettings() {
    }
}
