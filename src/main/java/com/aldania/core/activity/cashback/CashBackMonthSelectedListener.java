/*
 * Hands the number that the histogram reports as selected to the cash back screen's showMonth, so
 * a pick in the histogram shows that month.
 */
package com.aldania.core.activity.cashback;

import com.aldania.core.extension.view.HistogramView;

final class CashBackMonthSelectedListener implements HistogramView.getNumberListener {
    public final CashBackInfoURActivity activity;

    public CashBackMonthSelectedListener(CashBackInfoURActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNumberSelected(int number) {
        activity.showMonth(number);
    }
}
