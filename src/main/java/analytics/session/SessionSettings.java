package analytics.session;

/**
 * Settings given before the agent starts; init pushes each into its provider in the registry.
 */
public final class SessionSettings {

    public static SessionSettings instance;

    public Object locale;
    public Object timeZone;
    public Object device;
    public Object network;
    public Object appInfo;
    public Object session;
    public Object reporting;
    public Object location;
    public Object lifecycle;
    public Object consent;
    public Object privacy;
    public Object crash;
    public Object performance;
    public Object version;
    public Object pulse;
}
