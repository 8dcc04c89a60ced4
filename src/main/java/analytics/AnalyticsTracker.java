package analytics;

/** Identifiers this app build sends to the gateway, and the web hosts it trusts. */
public final class AnalyticsTracker {
    /** The utility key sent with device and request tokens; a placeholder the local server does not check. */
    public static final int utilityKey = 0;

    /** Pages under these prefixes open inside the app's web view; GDWebClient reads three. */
    public static final String[] trustedUrls = {
            "https://www.bank.example/",
            "https://secure.service.example/",
            "https://m2.media.example/"
    };

    private AnalyticsTracker() {
    }
}
