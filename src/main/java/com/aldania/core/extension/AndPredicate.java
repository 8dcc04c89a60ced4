/*
 * Tests a value against two stored predicates with a short-circuit AND, so the second predicate
 * runs only when the first returns true.
 */
package com.aldania.core.extension;

/**
 * Returns the conjunction of two PREDS.
 */
final class AndPredicate implements Pred<Object> {

    public final Pred first;
    public final Pred second;

    public AndPredicate(Pred first, Pred second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean test(Object t) {
        return this.first.test(t) && this.second.test(t);
    }
}
