/*
 * Matches a transaction whose MerchantCategory text contains the given string, case-sensitively; a
 * null or empty MerchantCategory fails before contains is called.
 */
package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.util.LptUtil;

final class MerchantNameContainsFilter implements Pred<TransactionFields> {
    public final String text;

    @Override
    public final boolean test(TransactionFields fields) {
        return !LptUtil.isNullOrEmpty(fields.MerchantCategory)
                && fields.MerchantCategory.contains(text);
    }

    public MerchantNameContainsFilter(String text) {
        this.text = text;
    }
}
