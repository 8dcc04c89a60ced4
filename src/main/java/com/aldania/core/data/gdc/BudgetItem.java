/*
 * One budget entry: id, name, description, Money amount, type and recurrence frequency, an active
 * flag, and the start and end dates bounding it.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.BudgetItemType;
import com.aldania.core.data.gdc.enums.FrequencyType;

import java.util.Date;

public class BudgetItem {
    public String BudgetItemId;
    public String Name;
    public String Description;
    public Money Amount;
    public BudgetItemType Type;
    public FrequencyType FrequencyType;
    public boolean IsActive;
    public Date StartDate;
    public Date EndDate;
}
