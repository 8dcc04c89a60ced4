/*
 * Reply listing BudgetItem entries in an ArrayList beside the status codes.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetBudgetItemsByDateResponse extends GdcResponse {
    public ArrayList<BudgetItem> BudgetItems;
}
