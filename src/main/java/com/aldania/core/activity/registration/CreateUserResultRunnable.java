package com.aldania.core.activity.registration;

import java.util.HashMap;

import app.analytics.AppHelper;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.RegistrationV2Manager;

/**
 * Gateway results of CreateUserActivity, on the UI thread. 112: the user ID and password are
 * accepted; they are kept for the final create-user request and the registration form opens.
 * 114: the user was created; registration goes on (signed in when mobile verification passed).
 * 113 / 115: the server's error is shown (115 sends the user back to card validation, unless
 * the user ID is taken).
 */
final class CreateUserResultRunnable implements Runnable {

    public final CreateUserActivity activity;
    public final int event;
    public final int errorCode;
    public final Object data;

    public CreateUserResultRunnable(CreateUserActivity activity, int event, int errorCode, Object data) {
        this.activity = activity;
        this.event = event;
        this.errorCode = errorCode;
        this.data = data;
    }

    @Override
    public void run() {
        if (event != 201) {
            return;
        }
        RegistrationV2Manager manager = activity.registrationManager;
        switch (errorCode) {
            case 112:
                activity.hideProgressDialog();
                AppHelper.logEventWithDeviceId("regV2.state.validateUserSucceeded", null);
                manager.userId = activity.userId;
                manager.sessionToken = activity.password;
                activity.launchActivity(RegistrationFormActivity.class);
                activity.finish();
                break;
            case 113: {
                activity.hideProgressDialog();
                logFailure("regV2.state.validateUserFailed");
                // 50021: the user ID is taken.
                activity.showDialogById(GdcResponse.findErrorCode((GdcResponse) data, 50021) ? 3201 : 0);
                break;
            }
            case 114:
                activity.hideProgressDialog();
                AppHelper.logEventWithDeviceId("regV2.state.createUserSucceeded", null);
                manager.userId = activity.userId;
                if (manager.postLoginPending) {
                    manager.continueRegistration(activity);
                } else {
                    RegistrationV2Manager.goToLogin(activity);
                }
                break;
            case 115:
                activity.hideProgressDialog();
                logFailure("regV2.state.createUserFailed");
                RegistrationV2Manager.reportCreateUserFailed(data instanceof GdcResponse
                        ? GdcResponse.getErrorCodesString((GdcResponse) data) : null);
                // 50021: the user ID is taken; the user stays to pick another.
                activity.showDialogById(GdcResponse.findErrorCode((GdcResponse) data, 50021) ? 3203 : 3204);
                break;
            default:
                break;
        }
    }

    private void logFailure(String event) {
        HashMap<String, String> props = new HashMap<>();
        if (data instanceof GdcResponse) {
            props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) data));
        }
        AppHelper.logEventWithDeviceId(event, props);
    }
}
