/*
 * An ArrayList that can find its first match or build a mapped view, both by wrapping itself in
 * GDIterable and passing that to Filterator or Mappable.
 */
package com.aldania.core.extension;

import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collection;

public final class GDArray<T> extends ArrayList<T> {
    public GDArray() {
        super(16);
    }

    public GDArray(int initialCapacity) {
        super(1);
    }

    public GDArray(Collection<? extends T> source) {
        super(source);
    }

    /**
     * Returns the match Filterator already looked ahead to, or null when nothing matched; the
     * extra advance moves the filter past the returned element.
     */
    public final T findFirst(final Pred<T> predicate) {
        GDIterable<T> iterable = new GDIterable<>(this);
        LptUtil.checkNotNull(predicate, "pred is null");
        Filterator<T> filterator = new Filterator<>(iterable, predicate);
        T first;
        if (filterator.hasNext()) {
            first = filterator.next;
            filterator.advance();
        } else {
            first = null;
        }
        return first;
    }

    public final <E> GDIterable<E> map(Func<T, E> func) {
        GDIterable<T> iterable = new GDIterable<>(this);
        LptUtil.checkNotNull(func, "func is null");
        return new GDIterable<>(new Mappable<>(iterable, func));
    }
}
