package com.aldania.core.extension;

/**
 * Used to map from one data type to another.
 * @param <T> Input type.
 * @param <E> Output type.
 */
public interface Func<T, E> {
    /**
     * Returns the output for one input value.
     */
    E apply(T v);
}
