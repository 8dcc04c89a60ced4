/*
 * Lazily yields only the source elements that pass the predicate by looking one match ahead: the
 * constructor and each next() advance the source and store the following match in next.
 */
package com.aldania.core.extension;

import java.util.Iterator;

public final class Filterator<T> implements Iterator<T> {
    public final Iterator<T> source;
    public final Pred<? super T> predicate;
    public T next;

    public Filterator(Iterable<T> iterable, Pred<? super T> pred) {
        source = iterable.iterator();
        predicate = pred;
        advance();
    }

    /**
     * A passing null element, or running out, leaves next null, so hasNext turns false at that
     * point.
     */
    public final void advance() {
        next = null;
        while(source.hasNext()) {
            T next_ = source.next();

            if (predicate.test(next_)) {
                next = next_;
                break;
            }
        }
    }

    @Override
    public final T next() {
        T n = next;
        advance();
        return n;
    }

    @Override
    public final boolean hasNext() {
        return next != null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
