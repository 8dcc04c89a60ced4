/*
 * Tests a value against each predicate in a list, in iteration order. It returns true at the first
 * match, and false when none match or the list is empty.
 */
package com.aldania.core.extension;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Disjunction of a list of PREDS.
 */
final class ListOrPredicate implements Pred<Object> {

    public final Iterable predicates;

    public ListOrPredicate(ArrayList predicates) {
        this.predicates = predicates;
    }

    @Override
    public final boolean test(Object input) {
        Iterator iterator = this.predicates.iterator();

        Pred p;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            p = (Pred) iterator.next();
        } while (!p.test(input));

        return true;
    }
}
