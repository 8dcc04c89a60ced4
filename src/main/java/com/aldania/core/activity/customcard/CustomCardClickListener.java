/*
 * Handles a tap on the custom-card option of CustomCardPickActivity by opening
 * CustomCardOptionActivity, with FLAG_ACTIVITY_CLEAR_TOP so that any activities above an existing
 * instance of it in the task are cleared.
 */
package com.aldania.core.activity.customcard;

import android.content.Intent;
import android.view.View;

final class CustomCardClickListener implements View.OnClickListener {
    public final CustomCardPickActivity activity;

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, CustomCardOptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

    public CustomCardClickListener(final CustomCardPickActivity activity) {
        this.activity = activity;
    }
}
