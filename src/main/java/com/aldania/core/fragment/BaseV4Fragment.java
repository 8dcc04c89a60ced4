/*
 * Holds a single non-cancelable progress dialog for subclass fragments. showLoadingDialog
 * dismisses any earlier one, builds a fresh dialog with the given string resource and shows it,
 * and dismissProgress closes it. Nothing is shown while the fragment is being removed.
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

import com.solretix.greendot.R;
import com.aldania.core.extension.LptProgressDialog;

public class BaseV4Fragment extends Fragment
{
    public Dialog dialog;
    public LptProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    /**
     * Because this is final, subclasses cannot override onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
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

    public final void showLoadingDialog(@StringRes int msg)
    {
        if (isRemoving())
        {
            return;
        }
        // Dismiss before the field is overwritten, or the old dialog would stay on screen with no
        // reference left.
        dismissProgress();
        progressDialog = new LptProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
