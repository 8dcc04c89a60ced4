/*
 * A predicate whose test returns false for every input, null included.
 */
package com.aldania.core.extension;

/**
 * Returns false.
 */
final class NeverPredicate implements Pred<Object> {

    public NeverPredicate() {
    }

    @Override
    public boolean test(Object input) {
        return false;
    }
}
