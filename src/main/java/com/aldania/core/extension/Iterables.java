/*
 * Helpers that map an iterable through element copies and collect a Mappable into a GDArray.
 */
package com.aldania.core.extension;

import com.aldania.core.util.LptUtil;

import java.util.Iterator;

public final class Iterables {
    public final static Mappable mapCopy(Iterable source) {
        Func<Object, Object> copyFunc = new Func<Object, Object>() {
            @Override
            public Object apply(Object arg) {
                // Every element must implement Copyable; otherwise this cast throws
                // ClassCastException when the function is applied.
                return ((Copyable) arg).copy();
            }
        };
        LptUtil.checkNotNull(source, "source is null");
        return new Mappable<>(source, copyFunc);
    }

    public final static GDArray toArray(Mappable source) {
        GDArray array = new GDArray<>();
        Iterator iter = source.iterator();
        // Elements are added in iteration order.
        while(iter.hasNext() ) {
            array.add(iter.next());
        }
        return array;
    }
}
