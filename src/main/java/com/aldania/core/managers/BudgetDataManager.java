/*
 * Data manager that passes the combined flags 0xF to DataManager and keeps the shared session
 * manager.
 */
package com.aldania.core.managers;

public final class BudgetDataManager extends DataManager
{
    public final SessionManager sessionManager;

    public BudgetDataManager()
    {
        super(0x1 | 0x2 | 0x4 | 0x8);
        sessionManager = SessionManager.instance;
    }
}
