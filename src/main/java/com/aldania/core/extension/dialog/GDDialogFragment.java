/*
 * Dialog fragment that builds its view from arguments: a layout id, an optional title, an icon and
 * up to two messages, plus a close button that dismisses it. Without arguments it falls back to
 * the base view creation, and onStart stretches the dialog window to full screen.
 */
package com.aldania.core.extension.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

public class GDDialogFragment extends DialogFragment
{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the no-title flag and
        // theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            // The layout named by EXTRA_LAYOUT_ID must contain title and close_btn views, since
            // both are used without a null check.
            View v = inflater.inflate(getArguments().getInt("EXTRA_LAYOUT_ID"), container, false);

            TextView dialogTitle = v.findViewById(R.id.title);

            if (!LptUtil.isNullOrEmpty(getArguments().getString("EXTRA_TITLE")))
                dialogTitle.setText(getArguments().getString("EXTRA_TITLE"));

            ImageView btnClose = v.findViewById(R.id.close_btn);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // An absent icon argument reads as 0, which leaves the layout's own image in place.
            if (getArguments().getInt("EXTRA_ICON_ID") != 0) {
                ImageView ivDialogIcon = v.findViewById(R.id.dialog_icon);
                ivDialogIcon.setImageResource(getArguments().getInt("EXTRA_ICON_ID"));
            }
            //add mesage1 string
            if (!LptUtil.isNullOrEmpty(getArguments().getString("EXTRA_MESSAGE_RES_ID"))) {
                TextView message1 = v.findViewById(R.id.message1);
                message1.setText(Html.fromHtml(getArguments().getString("EXTRA_MESSAGE_RES_ID")));
            }

            // Checked after EXTRA_MESSAGE_RES_ID and writing the same view, so when both are given
            // this string wins; both are read as HTML text.
            if (!LptUtil.isNullOrEmpty(getArguments().getString("EXTRA_MESSAGE_STRING"))) {
                TextView message1 = v.findViewById(R.id.message1);
                message1.setText(Html.fromHtml(getArguments().getString("EXTRA_MESSAGE_STRING")));
            }

            if (!LptUtil.isNullOrEmpty(getArguments().getString("EXTRA_MESSAGE2_RES_ID"))) {
                TextView message2 = v.findViewById(R.id.message2);
                // Unlike message1, the second message is set as plain text, without HTML parsing.
                message2.setText(getArguments().getString("EXTRA_MESSAGE2_RES_ID"));
            }

            return v;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
