/*
 * Shows a no-title dialog from a fixed layout sized to eleven twelfths of the screen width,
 * filling its title, message and two buttons from the public fields of a Builder. The Builder only
 * holds values; the dialog is made by passing it to the public constructor. Each click, including
 * the close icon, is reported to the matching Builder listener with a DialogInterface button
 * constant.
 */
package com.aldania.core.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;

public final class GDCustomDialog extends Dialog
{
    private View dialogView;

    /**
     * The byte parameter is not read; it only gives this public constructor a different signature
     * from the private one it calls.
     */
    public GDCustomDialog(Context context, Builder builder, byte unused)
    {
        this(context, builder);
    }

    private GDCustomDialog(Context context, Builder builder)
    {
        super(context, R.style.NoTitleDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.dialog_custome_with_close, null);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Division comes before multiplication, so on a 1080-pixel-wide screen the width is 1080 /
        // 12 = 90, times 11 = 990 pixels, while the height follows the content.
        setContentView(dialogView, new ViewGroup.LayoutParams(displayMetrics.widthPixels / 12 * 11,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = dialogView.findViewById(R.id.image_family_account_dialog_close);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The close icon always dismisses first and then reports BUTTON_NEUTRAL, so the
                // listener runs on an already dismissed dialog.
                dismiss();
                if (null != builder.closeListener)
                {
                    builder.closeListener.onClick(GDCustomDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
        if (null != builder)
        {
            // A null title, message or button text leaves whatever the layout itself shows.
            if (null != builder.title)
            {
                TextView tvTitle = dialogView.findViewById(R.id.text_family_account_dialog_title);
                tvTitle.setText(builder.title);
            }
            if (null != builder.message)
            {
                TextView tvMessage = dialogView.findViewById(R.id.text_family_account_dialog_content);
                tvMessage.setText(builder.message);
            }

            Button button = dialogView.findViewById(R.id.button_family_account_dialog_positive);
            if (null != builder.positiveText)
            {
                button.setText(builder.positiveText);
            }
            // Neither button dismisses the dialog here, so a listener that wants it closed must
            // call dismiss on the DialogInterface it receives.
            if (null != builder.positiveListener)
            {
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        builder.positiveListener.onClick(GDCustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            button = dialogView.findViewById(R.id.button_family_account_dialog_negative);
            if (null != builder.negativeText)
            {
                button.setText(builder.negativeText);
            }

            if (null != builder.negativeListener)
            {
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        builder.negativeListener.onClick(GDCustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // The Builder defaults this to false, so back presses and outside touches do not
            // cancel the dialog unless the field is set.
            setCancelable(builder.cancelable);
        }
    }

    public static final class Builder
    {
        /**
         * The dialog uses the context passed to its constructor; this field is not read here.
         */
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener closeListener;
        /**
         * Package-private, unlike the other fields, so only code in this package can make the
         * dialog cancelable.
         */
        boolean cancelable = false;

        public Builder(Context context)
        {
            this.context = context;
        }
    }
}
