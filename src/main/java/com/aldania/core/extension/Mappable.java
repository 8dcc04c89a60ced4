/*
 * Presents a source iterable through a mapper: each call to iterator starts a fresh Mapator over
 * the source, so elements are mapped on demand and the view can be walked again whenever the
 * source allows it.
 */
package com.aldania.core.extension;

import java.util.Iterator;

public final class Mappable<T, E> implements Iterable<E> {
    public final Iterable<T> source;
    public final Func<T, E> mapper;

    public Mappable(Iterable<T> source, Func<T, E> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public Iterator<E> iterator() {
        return new Mapator<>(this.source, this.mapper);
    }
}
