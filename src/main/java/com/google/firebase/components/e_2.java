/*
 * Defers one of three static calls as a Runnable: the constructor stores a kind selector and two
 * arguments, and run casts both arguments and passes them to the method that kind selects.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class e_2 implements Runnable {
    public final int d;
    public final Object f;
    public final Object e;

    public e_2(int kind, Object first, Object second) {
        this.d = kind;
        this.f = first;
        this.e = second;
    }

    @Override
    public void run() {
        // Kinds 0 and 1 pick the two ComponentRuntime calls; any other value, not just 2, falls to
        // EventBus.a, and arguments of the wrong type throw ClassCastException at the cast.
        switch (d) {
            case 0:
                ComponentRuntime.d((OptionalProvider) f, (Provider) e);
                return;
            case 1:
                ComponentRuntime.c((LazySet) f, (Provider) e);
                return;
            default:
                EventBus.a((Map.Entry) f, (Event) e);
        }
    }
}
