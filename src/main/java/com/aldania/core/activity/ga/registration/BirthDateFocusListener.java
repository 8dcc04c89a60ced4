/*
 * Logs an analytics event each time the birth date field gains focus. Losing focus logs nothing.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.view.View;

final class BirthDateFocusListener implements View.OnFocusChangeListener
{
    public BirthDateFocusListener() {}

    @Override public final void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            AppHelper.logEvent("Registration (Sign Up): Birthday Selected", null);
        }
    }
}
