/*
 * Callback-style loader that hands its result of type T to the given function.
 */
package com.aldania.conversationsdk.basicbuilt.iface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SuspendLoader<T> {

    void onTask(Function1<? super T, Unit> onTask);
}
