/*
 * Stand-in for one of RxJava 2's functional interfaces as bundled (renamed) inside Firebase In-App
 * Messaging, which the app's merged callback class implements. No member of it is called.
 */
package n4;

public interface c_2 {
}
