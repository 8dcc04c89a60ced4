/*
 * Immutable statement date kept as three separate integers for day, month and year, each set once
 * by the constructor.
 */
package com.aldania.core.data.gdc;

public class AccountStatementFields {
    public final int StatementMonth;
    public final int StatementYear;
    public final int StatementDayOfMonth;
    /**
     * Parameters come in day, month, year order, unlike the order the fields are declared in.
     */
    public AccountStatementFields(int statementDay, int statementMonth, int statementYear)
    {
        StatementMonth = statementMonth;
        StatementYear = statementYear;
        StatementDayOfMonth = statementDay;
    }
}
