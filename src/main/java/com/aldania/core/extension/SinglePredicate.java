/*
 * Inverts one stored predicate: test returns true exactly when the wrapped predicate returns
 * false.
 */
package com.aldania.core.extension;

/**
 * Negation of a single Pred.
 */

final class SinglePredicate implements Pred<Object> {

    public final Pred first;

    public SinglePredicate(Pred first) {
        this.first = first;
    }

    @Override
    public boolean test(Object input) {
        return !this.first.test(input);
    }
}
