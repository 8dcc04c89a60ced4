/*
 * Builds predicates: one that accepts every input, and AND or OR combinators over a list.
 */
package com.aldania.core.extension;

import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

/**
 * Predicates, mainly for collections.
 */
public final class Predicates {

    public static <T> Pred<T> alwaysTrue() {
        return new Pred<T>() {
            @Override
            public boolean test(T input) {
                return true;
            }
        };
    }

    public static Pred and(final ArrayList predicates) {
        Long unused = LptUtil.cachedValue;
        // The list is stored by reference, so later changes to it change the result. An empty list
        // accepts everything.
        return new ListAndPredicate(predicates);
    }

    public static Pred or(final ArrayList predicates) {
        Long unused = LptUtil.cachedValue;
        // An empty list rejects everything.
        return new ListOrPredicate(predicates);
    }
}
