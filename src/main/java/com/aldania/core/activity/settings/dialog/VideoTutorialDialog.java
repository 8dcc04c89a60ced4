/*
 * A CancelDialog subclass whose only constructor is protected and passes null to the superclass.
 */
package com.aldania.core.activity.settings.dialog;

import com.aldania.core.activity.ach.pull.CancelDialog;

public final class VideoTutorialDialog extends CancelDialog
{
    protected VideoTutorialDialog() {
        super(null);
    }
}
