/*
 * Wraps any Iterable so it can be iterated directly or collected into a GDArray.
 */
package com.aldania.core.extension;

import java.util.Collection;
import java.util.Iterator;

public final class GDIterable<T> implements Iterable<T> {
    public final Iterable<T> source;

    public GDIterable(Iterable<T> source) {
        this.source = source;
    }

    /**
     * A GDArray source comes back as the same object, not a copy; other collections are copied,
     * and plain iterables are drained one by one.
     */
    public final GDArray<T> toGDArray() {
        if (source instanceof GDArray) {
            return (GDArray<T>)source;
        }

        if (source instanceof Collection) {
            return new GDArray<>((Collection<T>)source);
        }

        GDArray<T> arr = new GDArray<>();

        for (T item : this) {
            arr.add(item);
        }

        return arr;
    }

    @Override
    public final Iterator<T> iterator() {
        return source.iterator();
    }
}
