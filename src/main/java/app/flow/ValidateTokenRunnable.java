/*
 * Reports the outcome of a gateway token request to a ValidateTokenCallback instead of acting on
 * an activity. Success calls onSuccess. Failure calls onError with 4501 when
 * RecaptchaManager.isDuplicateAccountError reports a duplicate and 4502 otherwise. The mode chosen
 * at construction selects a branch, but mode 0 and every other value run the same steps.
 */
package app.flow;

import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

public final class ValidateTokenRunnable implements Runnable {
    
    public final int mode;
    public final RequestTokenPacket packet;
    public final RecaptchaManager.ValidateTokenCallback callback;

    public ValidateTokenRunnable(RequestTokenPacket packet, RecaptchaManager.ValidateTokenCallback callback, int type) {
        this.mode = type;
        this.packet = packet;
        this.callback = callback;
    }

    @Override
    public void run() {
        int type = this.mode;
        RecaptchaManager.ValidateTokenCallback cb = this.callback;
        RequestTokenPacket p = this.packet;

        // Example: mode 5 with a failed, non-duplicate response takes the default branch and calls
        // onError(4502), just as mode 0 would.
        switch (type) {
            case 0:
                if (LptUtil.isSuccess(p.getGdcGatewayResponse())) {
                    cb.onSuccess();
                } else {
                    Boolean duplicated = RecaptchaManager.isDuplicateAccountError(p);
                    int errorCode = duplicated.booleanValue() ? 4501 : 4502;
                    cb.onError(errorCode);
                }
                break;
            default:
                if (LptUtil.isSuccess(p.getGdcGatewayResponse())) {
                    cb.onSuccess();
                } else {
                    Boolean duplicated = RecaptchaManager.isDuplicateAccountError(p);
                    int errorCode = duplicated.booleanValue() ? 4501 : 4502;
                    cb.onError(errorCode);
                }
                break;
        }
    }
}
