/*
 * Prize savings figures: the number of eligible entries and the average daily balance.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class PrizeSavingsData {
    public int EligibleEntries;
    public Money AvgDailyBalance;
}
