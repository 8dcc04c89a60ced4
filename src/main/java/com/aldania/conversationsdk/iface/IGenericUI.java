/*
 * Receives either an updated object with three boolean flags, or a single int length.
 */
package com.aldania.conversationsdk.iface;

public interface IGenericUI<T> {
    void notifyChanged(T object, boolean userFill, boolean isAutoCorrected, boolean isValid);

    void notifyChanged(int length);
}
