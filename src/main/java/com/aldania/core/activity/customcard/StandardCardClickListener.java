/*
 * Handles a tap on the standard-card button of CustomCardPickActivity by opening
 * CustomCardConfirmActivity with the boolean extra "free_card" set to true, clearing any
 * activities above an existing instance of it.
 */
package com.aldania.core.activity.customcard;

import android.content.Intent;
import android.view.View;

final class StandardCardClickListener implements View.OnClickListener {
    public final CustomCardPickActivity activity;

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, CustomCardConfirmActivity.class);
        intent.putExtra("free_card", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

    public StandardCardClickListener(final CustomCardPickActivity activity) {
        this.activity = activity;
    }
}
