/*
 * Builds a vertical-button dialog with an icon, title, message and one button label. setupViews
 * adds nothing. create fills the dialog through populate, passing an empty string after the icon.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;

import androidx.annotation.NonNull;

import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;

public class CancelDialog extends GDVerticalButtonBaseDialog
{

    public CancelDialog(Context context)
    {
        super(context);
    }

    @Override
    public void setupViews()
    {

    }

    @NonNull
    public static CancelDialog create(@NonNull Context context, int resIDIcon, String title, String msg, String OK)
    {
        CancelDialog dialog = new CancelDialog(context);
        dialog.populate(dialog, resIDIcon, "", title, msg, OK);
        return dialog;
    }

}
