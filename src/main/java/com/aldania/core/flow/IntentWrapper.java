/*
 * Callback a flow attaches to a step to fill in its Intent.
 */
package com.aldania.core.flow;

import android.content.Intent;

public interface IntentWrapper {
    void configureIntent(Intent intent);
}
