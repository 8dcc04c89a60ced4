/*
 * Handles the outcome of a gateway token request and, on success, continues with the given
 * arguments. Success sets RecaptchaManager.tokenRequested and hands the activity, firstArg,
 * secondArg and rememberFlag to LptUtil.proceedAfterToken. Failure shows error dialog 4501 for a
 * duplicate-account error and 4502 otherwise.
 */
package app.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

public final class RecaptchaValidateRunnable implements Runnable {

    public final boolean rememberFlag;
    public final String firstArg;
    public final String secondArg;
    public final RequestTokenPacket packet;
    public final BaseActivity activity;

    public RecaptchaValidateRunnable(BaseActivity activity, RequestTokenPacket packet,
                                     String firstArg, String secondArg, boolean rememberFlag) {
        this.packet = packet;
        this.activity = activity;
        this.rememberFlag = rememberFlag;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        RequestTokenPacket p = this.packet;
        BaseActivity act = this.activity;
        
        if (LptUtil.isSuccess(p.getGdcGatewayResponse())) {
            // The flag is set before proceeding, so code reached from proceedAfterToken already
            // sees the request as made.
            RecaptchaManager.tokenRequested = true;
            LptUtil.proceedAfterToken(act, this.firstArg, this.secondArg, this.rememberFlag);
        } else {
            Boolean duplicated = RecaptchaManager.isDuplicateAccountError(p);
            int errorCode = duplicated.booleanValue() ? 4501 : 4502;
            act.showErrorDialog(errorCode);
        }
    }
}
