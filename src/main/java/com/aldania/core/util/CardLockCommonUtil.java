/*
 * Reads the card-lock flag from the user settings, and reports unlocked when there is no settings
 * manager.
 */
package com.aldania.core.util;

import com.aldania.core.managers.UserDataManager;

public final class CardLockCommonUtil
{
    public static boolean isCardLocked(UserDataManager userDataManager)
    {
        if (userDataManager != null)
        {
            return userDataManager.getBooleanSetting("Card.LockCard");
        }

        return false;
    }
}
