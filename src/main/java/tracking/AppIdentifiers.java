package tracking;

import com.aldania.core.data.BrazeConfiguration;

/** Analytics and gateway identifiers of this app build. */
public final class AppIdentifiers {
    /** The messaging SDK's settings for this build. */
    public static final BrazeConfiguration brazeConfiguration =
            new BrazeConfiguration("00000000-0000-0000-0000-000000000000", "sdk.messaging.example", "000000000000");

    /** The utility key that identifies this app to the gateway when it asks for a device token. */
    public static final int utilityKey = 20022;

    /** Read by some screens into locals they never use. */
    public static final String[] trackNames = new String[0];
    public static final String[] TRACKING_KEYS = trackNames;

    private AppIdentifiers() {
    }
}
