/*
 * Holds one instance of each component as public final fields, all built by field initializers
 * when the registry is constructed. Several provider fields point at the same objects as the
 * component fields above them, so state set through either name is shared; the rest get fresh
 * slots of their own. The static instance field is set from outside, and getInstance returns it as
 * it stands.
 */
package analytics.session;

/**
 * Holds one instance of each agent component.
 */
public final class ComponentRegistry {

    /**
     * Public and mutable with no locking, so getInstance returns null until something assigns it.
     */
    public static ComponentRegistry instance;

    /**
     * The ComponentSlot indices 0 to 4 each appear once, as do the IndexedSlot indices 0 to 4.
     */
    public final ComponentSlot eventSlot = new ComponentSlot(0);
    public final ComponentSlot reportSlot = new ComponentSlot(3);
    public final ComponentSlot sessionSlot = new ComponentSlot(1);
    public final DeviceComponent deviceComponent = new DeviceComponent();
    public final ConfigComponent configComponent = new ConfigComponent();
    public final IndexedSlot lifecycleSlot = new IndexedSlot(1);
    public final ComponentSlot timerSlot = new ComponentSlot(2);
    public final NetworkComponent networkComponent = new NetworkComponent();
    public final StorageComponent storageComponent = new StorageComponent();
    public final IndexedSlot cacheSlot = new IndexedSlot(3);
    public final IndexedSlot asyncSlot = new IndexedSlot(4);
    public final IndexedSlot bufferSlot = new IndexedSlot(0);
    public final ComponentSlot metricSlot = new ComponentSlot(4);
    public final IndexedSlot queueSlot = new IndexedSlot(2);
    public final ErrorComponent errorComponent = new ErrorComponent();

    /**
     * The providers init pushes the session settings into: the components above where they are
     * the same thing, slots of their own for the rest.
     */
    public final ComponentSlot deviceProvider = deviceComponent;
    /**
     * Field initializers run in textual order, so these aliases see the components already built;
     * moving them above their targets would store null.
     */
    public final ComponentSlot networkProvider = networkComponent;
    public final ComponentSlot sessionProvider = sessionSlot;
    public final ComponentSlot reportingProvider = reportSlot;
    public final ComponentSlot lifecycleProvider = lifecycleSlot;
    public final ComponentSlot crashProvider = errorComponent;
    public final ComponentSlot performanceProvider = metricSlot;
    /**
     * These providers have no matching component and each gets a separate no-argument slot.
     */
    public final ComponentSlot localeProvider = new ComponentSlot();
    public final ComponentSlot timeZoneProvider = new ComponentSlot();
    public final ComponentSlot appInfoProvider = new ComponentSlot();
    public final ComponentSlot locationProvider = new ComponentSlot();
    public final ComponentSlot consentProvider = new ComponentSlot();
    public final ComponentSlot privacyProvider = new ComponentSlot();
    public final ComponentSlot versionProvider = new ComponentSlot();
    public final ComponentSlot pulseProvider = new ComponentSlot();

    /**
     * The registry SdkBootstrap.initialize set up; null before that.
     */
    public static ComponentRegistry getInstance() {
        return instance;
    }

    public ComponentRegistry() {
    }
}
