/*
 * Implements the date picker's negative-button listener without overriding anything, so it adds no
 * behavior of its own.
 */
package com.aldania.core.activity.ga.registration;

import com.aldania.core.activity.utils.PickyDatePickerDialog;

final class BirthDateNegativeButtonListener implements PickyDatePickerDialog.NegativeButtonOnClickListener
{

    public BirthDateNegativeButtonListener()
    {
    }
}
