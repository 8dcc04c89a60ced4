package com.aldania.core.extension;

import java.util.Iterator;

/**
 * The elements of an Iterable that pass a predicate, walked lazily through a Filterator.
 */
public final class Filterable<T> implements Iterable<T> {
    public final Iterable<T> source;
    public final Pred<? super T> predicate;

    public Filterable(Iterable<T> source, Pred<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public final Iterator<T> iterator() {
        return new Filterator<>(source, predicate);
    }
}
