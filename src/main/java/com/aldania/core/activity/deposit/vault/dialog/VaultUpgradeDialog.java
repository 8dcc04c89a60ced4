/*
 * Reuses the pull-flow cancel dialog and only restyles its content text, using a dimension
 * resource applied in pixels and the DIN font.
 */
package com.aldania.core.activity.deposit.vault.dialog;

import android.content.Context;
import android.util.TypedValue;

import com.solretix.greendot.R;
import com.aldania.core.activity.ach.pull.CancelDialog;

public final class VaultUpgradeDialog extends CancelDialog {
    public VaultUpgradeDialog(Context context) {
        super(context);
    }

    @Override
    public final void setupViews() {
        float size = resources.getDimension(R.dimen.text_size_little_medium);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        contentView.setDefaultDinFont(context);
    }
}
