/*
 * Lazily applies a mapper to each element of a source iterable as iteration proceeds, wrapping the
 * source's own iterator.
 */
package com.aldania.core.extension;

import java.util.Iterator;

public final class Mapator<T, E> implements Iterator<E> {
    public final Iterator<T> source;
    public final Func<T, E> mapper;

    public Mapator(Iterable<T> source, Func<T, E> mapper) {
        this.mapper = mapper;
        this.source = source.iterator();
    }

    @Override
    public boolean hasNext() {
        return this.source.hasNext();
    }

    @Override
    public E next() {
        // Once the source is exhausted this returns null instead of throwing.
        if (this.hasNext())
            return this.mapper.apply(this.source.next());
        return null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
