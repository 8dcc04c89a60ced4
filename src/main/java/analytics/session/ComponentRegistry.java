package analytics.session;

/**
 * Holds one instance of each agent component.
 */
public final class ComponentRegistry {

    /**
     * A plain static field that this class never assigns.
     */
    public static ComponentRegistry instance;

    /**
     * Each ComponentSlot and each IndexedSlot gets a distinct number from 0 to 4.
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

    public ComponentRegistry() {
    }
}
