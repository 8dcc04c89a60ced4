/*
 * Tests a value against two stored predicates with a short-circuit OR, so the second runs only
 * when the first returns false.
 */
package com.aldania.core.extension;

/**
 * Returns the disjunction of two PREDS.
 */
final class OrPredicate implements Pred<Object> {

    public final Pred first;
    public final Pred second;

    public OrPredicate(Pred first, Pred second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean test(Object t) {
        return this.first.test(t) || this.second.test(t);
    }
}
