/*
 * A component slot whose index the caller gives at construction time.
 */
package analytics.session;

public final class IndexedSlot extends ComponentSlot {

    public IndexedSlot(int index) {
        super(index);
    }
}
