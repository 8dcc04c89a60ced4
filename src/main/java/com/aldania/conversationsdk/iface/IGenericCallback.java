/*
 * Callback that receives a single value of type T each time it is notified.
 */
package com.aldania.conversationsdk.iface;

public interface IGenericCallback<T> {
    void notifyChanged(T value);
}
