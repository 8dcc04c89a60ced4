package com.aldania.core.extension;

/**
 * Predicate on a value.
 *
 * @param <T> generic parameter type
 */
public interface Pred<T> {

    /**
     * Returns true when input matches. Each implementation decides how it treats null.
     */
    boolean test(T input);
}
