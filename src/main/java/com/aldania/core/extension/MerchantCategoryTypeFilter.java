/*
 * Matches a transaction when its MerchantCategoryType is the exact enum constant given at
 * construction, compared by identity, so a null constant matches only transactions with a null
 * category type.
 */
package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;

final class MerchantCategoryTypeFilter implements Pred<TransactionFields> {
    public final MerchantCategoryTypeEnum categoryType;

    @Override
    public final boolean test(TransactionFields fields) {
        return fields.MerchantCategoryType == categoryType;
    }

    public MerchantCategoryTypeFilter(MerchantCategoryTypeEnum categoryType) {
        this.categoryType = categoryType;
    }
}
