/*
 * A component slot with index -1, keeping a pushed value and timestamp.
 */
package analytics.session;

public final class NetworkComponent extends ComponentSlot {
}
