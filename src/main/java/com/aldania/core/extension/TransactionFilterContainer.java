package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.FilterTypeEnum;

/**
 * One transaction filter button's settings: its filter type, the predicate it applies, and its
 * label and icon resources (0 for none).
 */
public final class TransactionFilterContainer {
    public final FilterTypeEnum filterType;
    public final Pred<TransactionFields> predicate;
    public final int textResId;
    public final int imageResId;

    public TransactionFilterContainer(FilterTypeEnum filterType, Pred<TransactionFields> predicate, int textResId, int imageResId) {
        this.filterType = filterType;
        this.predicate = predicate;
        this.textResId = textResId;
        this.imageResId = imageResId;
    }
}
