/*
 * Wires a deposit sequence that runs the shared ECA, phone and email verification screens and then
 * branches on how many retailers were passed in. With exactly one retailer the flow ends on the
 * barcode screen; otherwise it ends on the retailer list. In both cases the retailers list is
 * handed to the wrapper attached to that final link.
 */
package com.aldania.core.flow;

import app.core.flow.base.common.ActivityFlow;

import android.app.Activity;

import androidx.core.view.RetailerIntentWrapper;

import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.ecash.ECashDepositRetailersActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gateway.ECashRetailer;

import app.json.MultiCallbackHandler;

import java.util.ArrayList;

public final class DepositECashFlow extends ActivityFlow {

    /**
     * retailers must be non-null because size() is called on it; an empty list has size 0 and so
     * takes the retailer-list branch, not the barcode one.
     */
    public DepositECashFlow(Class<? extends Activity> initialClassType, final ArrayList<ECashRetailer> retailers) {
        super(initialClassType);

        getDecision(initialClassType).setNext(ECAVerifyInfoActivity.class, null);
        getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
        getDecision(ECAAgreementActivity.class).setNext(PhoneVerifyInfoActivity.class, null);
        getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class, null);
        getDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNext(EmailVerifyInfoActivity.class, null);
        getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class, null);
        // Both branches configure the decision for the email verification settings screen, so
        // whichever runs defines where that step leads, and each flags it terminal.
        if (retailers.size() == 1) {
            NextStepDecision decision = getDecision(SettingsPersonalInformationEmailVerifyActivity.class);
            decision.setNext(DepositBarcodeActivity.class, new RetailerIntentWrapper(retailers, 24));
            decision.terminal = true;
        } else {
            NextStepDecision decision = getDecision(SettingsPersonalInformationEmailVerifyActivity.class);
            decision.setNext(ECashDepositRetailersActivity.class, new MultiCallbackHandler(retailers, 21));
            decision.terminal = true;
        }
    }
}
