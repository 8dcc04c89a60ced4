/*
 * Gives subclass fragments a shared way to show one progress dialog and one general dialog at a
 * time. showProgress and showDialog each dismiss whatever they showed before and then replace the
 * field, and both do nothing while the fragment is being removed. showDialog gets its dialog from
 * the createDialog hook, which subclasses override for each type.
 */
package com.aldania.core.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.aldania.core.extension.LptProgressDialog;

import logging.AppLogger;

public class BaseFragment extends Fragment
{
    public Dialog dialog;
    public LptProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public final void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    public final void showProgress(@StringRes int resId)
    {
        if (isRemoving())
        {
            return;
        }

        // Close the previous progress dialog first, because the field is overwritten next and the
        // old dialog could no longer be dismissed.
        dismissProgress();
        progressDialog = new LptProgressDialog(getActivity());
        progressDialog.setTitle("");

        progressDialog.setMessage(resId);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public final void showDialog(int type)
    {
        if (isRemoving())
        {
            return;
        }
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        dialog = createDialog(type);
        if (dialog != null)
        {
            dialog.show();
        }
        else
        {
            String msg = "Null dialog: " + type + " to show in " + getActivity().getLocalClassName();
            AppLogger.log(msg);
        }
    }

    /**
     * This default returns null for every type, so showDialog only logs unless a subclass
     * overrides it.
     */
    public Dialog createDialog(int type)
    {
        return null;
    }
}
