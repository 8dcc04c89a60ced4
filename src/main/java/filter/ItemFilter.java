/*
 * Accepts an item when that item's matches call returns true for the stored item t.
 */
package filter;

import items.Item;
import items.ItemPredicate;

public final class ItemFilter implements ItemPredicate {
    public final Item t;
    public ItemFilter(Item t) {
        this.t = t;
    }

    @Override
    public final boolean test(Item aThis) {
        return aThis.matches(t);
    }
}
