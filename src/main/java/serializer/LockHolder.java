/*
 * Holds one shared Object, created at class load, that can serve as a lock.
 */
package serializer;

public final class LockHolder {
    public static final Object lock = new Object();
}
