package analytics.session;

/**
 * One agent component: holds the last value pushed into it and when it was last updated or
 * refreshed.
 */
public class ComponentSlot {

    public final int index;
    public volatile Object value;
    public volatile long updatedAt;
    public volatile boolean enabled = true;

    public ComponentSlot(int index) {
        this.index = index;
    }

    ComponentSlot() {
        this(-1);
    }

    public void update(Object value) {
        this.value = value;
        this.updatedAt = System.currentTimeMillis();
    }

    public void refresh() {
        this.updatedAt = System.currentTimeMillis();
    }
}
