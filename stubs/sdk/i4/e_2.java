/*
 * Stand-in for RxJava 2's FlowableEmitter as bundled (renamed) inside Firebase In-App Messaging;
 * the app's merged callback class only casts to it. No member of it is called.
 */
package i4;

public interface e_2 {
}
