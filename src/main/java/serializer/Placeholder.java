/*
 * Empty final class with no members and no behaviour.
 */
package serializer;

public final class Placeholder {
}
