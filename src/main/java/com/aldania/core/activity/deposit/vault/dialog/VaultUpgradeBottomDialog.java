/*
 * Builds a dialog with a title, a body text and a close button, and exposes those views through
 * static fields so the static create method can fill them right after construction. The fields
 * follow whichever instance was built last, and dismiss clears them only while they still belong
 * to the dialog being dismissed.
 */
package com.aldania.core.activity.deposit.vault.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solretix.greendot.R;

/**
 * A bottom dialog for vault upgrades. The static view fields point at the views of the most
 * recently constructed instance until that instance is dismissed, after which they are null.
 */
public final class VaultUpgradeBottomDialog extends Dialog {

    public static TextView titleText;
    public static TextView contentText;
    public static ImageView closeButton;

    /**
     * Inflates the layout without a parent, removes the title and makes the window background
     * transparent. Neither an outside touch nor back cancels the dialog, and the static fields are
     * overwritten on every construction.
     */
    public VaultUpgradeBottomDialog(Context context) {
        super(context, R.style.NoTitleDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vault_upgrade_bottom, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.setCanceledOnTouchOutside(false);

        titleText = view.findViewById(R.id.text_dialog_title);
        contentText = view.findViewById(R.id.text_dialog_content);
        closeButton = view.findViewById(R.id.btn_negative);

        this.setContentView(view);
        setCancelable(false);

    }

    @NonNull
    public static VaultUpgradeBottomDialog create(@NonNull Context context, String title, String content) {
        VaultUpgradeBottomDialog dialog = new VaultUpgradeBottomDialog(context);
        // Relies on the static fields holding the views of the dialog built on the line above, so
        // no other instance may be constructed in between.
        titleText.setText(title);
        contentText.setText(content);
        closeButton.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Compares the static field against this dialog's own title view. If a newer dialog was
        // built after this one, the fields point at the newer views and are left untouched.
        if (titleText == findViewById(R.id.text_dialog_title)) {
            titleText = null;
            contentText = null;
            closeButton = null;
        }
    }
    }
