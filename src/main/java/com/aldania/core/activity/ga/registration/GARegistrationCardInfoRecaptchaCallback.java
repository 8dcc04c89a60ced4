/*
 * Relays the outcome of the reCAPTCHA token check to the card info screen: success continues
 * registration through onRegistrationContinue, cancel reopens the product selector, and an error
 * hides the progress dialog and passes its value on to showDialogById.
 */
package com.aldania.core.activity.ga.registration;

import com.aldania.core.managers.RecaptchaManager;

final class GARegistrationCardInfoRecaptchaCallback implements RecaptchaManager.ValidateTokenCallback {
    public final GARegistrationCardInfoActivity activity;

    @Override
    public final void onError(int errorMessageRes) {
        this.activity.hideProgressDialog();
        // The value received is passed straight to showDialogById; createDialog returns null for
        // ids it does not handle.
        this.activity.showDialogById(errorMessageRes);
    }

    @Override
    public final void onCancel() {
        this.activity.showIpsSelector();
    }

    @Override
    public final void onSuccess() {
        this.activity.onRegistrationContinue();
    }

    public GARegistrationCardInfoRecaptchaCallback(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
    }
}
