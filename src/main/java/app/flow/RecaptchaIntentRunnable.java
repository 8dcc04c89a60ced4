/*
 * Handles the outcome of a gateway token request for the given activity. On success it sets the
 * static RecaptchaManager.tokenRequested flag, starts the held intent and finishes the current
 * activity. On failure it shows error dialog 4501 when the packet is a duplicate-account error and
 * 4502 otherwise.
 */
package app.flow;

import android.content.Intent;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

public final class RecaptchaIntentRunnable implements Runnable {

    public final RequestTokenPacket packet;
    public final BaseActivity activity;
    public final Intent intent;

    public RecaptchaIntentRunnable(Intent intent, BaseActivity activity, RequestTokenPacket packet) {
        this.packet = packet;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        RequestTokenPacket p = this.packet;
        BaseActivity act = this.activity;

        if (LptUtil.isSuccess(p.getGdcGatewayResponse())) {
            RecaptchaManager.tokenRequested = true;
            act.startActivity(this.intent);
            // Finishing after startActivity replaces the current screen with the started one.
            act.finish();
        } else {
            Boolean duplicated = RecaptchaManager.isDuplicateAccountError(p);
            int errorCode = duplicated.booleanValue() ? 4501 : 4502;
            act.showErrorDialog(errorCode);
        }
    }
}
