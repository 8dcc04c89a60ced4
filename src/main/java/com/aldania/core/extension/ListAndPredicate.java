/*
 * Tests a value against each predicate in a list, in iteration order. It stops at the first false
 * and returns true when all pass or the list is empty.
 */
package com.aldania.core.extension;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Conjunction of a list of PREDS.
 */

final class ListAndPredicate implements Pred<Object> {

    public final Iterable predicates;

    public ListAndPredicate(ArrayList predicates) {
        this.predicates = predicates;
    }

    @Override
    public final boolean test(Object input) {
        Iterator iterator = this.predicates.iterator();

        Pred p;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            p = (Pred) iterator.next();
        } while (p.test(input));

        return false;
    }
}
