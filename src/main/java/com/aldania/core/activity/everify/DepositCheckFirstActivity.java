/*
 * Acts as a loading step before check deposit. It shows a progress dialog over a transparent
 * layout, registers with GatewayAPIManager and requests MRDC eligibility. The answer arrives in
 * onServiceResult as packet 201. A non-null eligibility response starts check deposit with its
 * status and finishes this screen. A null response or flag 103 opens an error dialog whose OK
 * button clears the feature flow and finishes. The gateway listener is removed in onDestroy.
 */
package com.aldania.core.activity.everify;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.GetMrdcEligibilityResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.service.CoreServices;

import java.util.HashMap;

public class DepositCheckFirstActivity extends BaseActivity {
    public static final int initialCode = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentLayout(R.layout.activity_transparent, 4);
        this.showProgressDialog(R.string.loading);
        // Registering before the request means this activity is already a listener when the
        // eligibility result is delivered.
        GatewayAPIManager.getInstance().addListener(this);
        GatewayAPIManager.getInstance().getMrdcEligibility(this);
    }

    @Override
    public final Dialog createDialog(int dialogId) {
        // Only id 2206 gets text; any other id yields a dialog with no message but the same OK
        // behavior.
        final HoloDialog dialog = new HoloDialog(this);
        switch(dialogId) {
            case 2206:
                dialog.setPrimaryAndSecondaryRes(R.string.gateway_generic_error, R.string.gateway_generic_error_msg);
                break;
            default:
                break;
        }

        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
                // Sets the feature flow manager's flow to null before finishing, which drops the
                // pending flow.
                CoreServices.instance.featureFlowManager.flow = null;
                DepositCheckFirstActivity.this.finish();
            }
        });
        return dialog;
    }

    @Override
    public final void onServiceResult(final int packetId, final int resultFlag, final Object resultData) {
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Only packet 201 is routed on; all others are ignored.
                switch (packetId) {
                    case 201:
                        DepositCheckFirstActivity.this.onFirstActivityTaskResult(resultFlag, resultData);
                    default:
                        break;
                }
            }
        });
    }

    private void onFirstActivityTaskResult(int resultFlag, Object resultData) {
        HashMap stateProperties;
        switch(resultFlag) {
            case 102:
                GetMrdcEligibilityResponse resp = (GetMrdcEligibilityResponse)resultData;
                // A success flag with a null body is treated like a failure and opens the same
                // error dialog.
                if (resp != null) {
                    CoreServices.instance.featureFlowManager.startCheckDeposit(this, resp.eligibilitystatus);
                    this.finish();
                } else {
                    this.showDialogById(2206);
                }
                break;
            case 103:
                stateProperties = new HashMap();
                // The error codes are joined into one string by GdcResponse.getErrorCodesString
                // and logged with the failure event before the dialog opens.
                stateProperties.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)resultData));
                AppHelper.logEvent("mrdc.state.getEligibilityFailed", stateProperties);
                this.showDialogById(2206);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops gateway results from being delivered to this activity after it is destroyed.
        GatewayAPIManager.getInstance().removeListener(this);
    }
}
