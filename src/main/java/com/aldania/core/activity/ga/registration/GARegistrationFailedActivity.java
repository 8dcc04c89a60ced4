/*
 * Shows a registration failure screen whose messages, button label and refund option come from
 * intent extras. A zero message id hides that message line, and a registration marked skippable
 * gets the solo OK button and no refund button. The refund button opens the customer care screen
 * with its own message extras; OK just finishes.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;

public class GARegistrationFailedActivity extends BaseActivity
{
	public TextView errorText1;
	public TextView errorText2;
	public Button refundButton;
	public boolean requestRefundEnabled = true;
	public boolean showFailureReasons = false;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentLayout(R.layout.item_registration_error, 4);

		RegistrationDataManager regManager = CoreServices.instance.registrationDataManager;
		// isSkippable is set true on the card info screen when the user continues without a
		// starter kit.
		boolean isSolo = regManager.isSkippable == true;

		errorText1 = (TextView) findViewById(R.id.error_text_1);
		errorText2 = (TextView) findViewById(R.id.error_text_2);
        refundButton = (Button) findViewById(R.id.btn_request_refund);

		Intent intent = getIntent();

		// Defaults when an extra is missing: refund shown, failure reasons hidden, button label
		// R.string.ok and no messages.
		requestRefundEnabled = intent.getBooleanExtra("registration_request_refund", true);
        showFailureReasons = intent.getBooleanExtra("registration_failed_show_reasons", false);
		int cancelLabelRes = intent.getIntExtra("registration_failed_cancel", R.string.ok);
		int error1Res = intent.getIntExtra("registration_error_1", 0);
		int error2Res = intent.getIntExtra("registration_error_2", 0);

        Button okayButton;
		if(isSolo)
		{
			// The solo case hides the refund button whatever the refund extra says.
			okayButton = (Button) findViewById(R.id.btn_okay_solo);
            okayButton.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_okay).setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
		}
        else
        {
            okayButton = (Button) findViewById(R.id.btn_okay);
            okayButton.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_okay_solo).setVisibility(View.GONE);
            if(requestRefundEnabled == true)
            {
                refundButton.setVisibility(View.VISIBLE);
            }
            else
            {
                refundButton.setVisibility(View.GONE);
            }
        }

        if (showFailureReasons == true)
        {
            // The reasons layout is only ever made visible here, never hidden, so otherwise its
            // visibility is whatever the layout file sets.
            findViewById(R.id.failed_cip_reasons_layout).setVisibility(View.VISIBLE);
        }

		okayButton.setText(cancelLabelRes);

		// 0 is the default for a missing extra and means no message line.
		if(error1Res != 0)
		{
			errorText1.setText(error1Res);
			errorText1.setVisibility(View.VISIBLE);
		}
		else
		{
			errorText1.setVisibility(View.GONE);
		}

		if(error2Res != 0)
		{
			errorText2.setText(error2Res);
			errorText2.setVisibility(View.VISIBLE);
		}
		else
		{
			errorText2.setVisibility(View.GONE);
		}
	}

	public void onRequestRefundClick(View view)
	{
		Intent intent = new Intent(this, GARegistrationCallCustomerCareActivity.class);
		// Passes messages under the same keys this screen reads, plus a flag for a bold title.
		intent.putExtra("registration_error_1", R.string.dialog_call_customer_care_title);
		intent.putExtra("registration_error_2", R.string.dialog_call_customer_care_message);
		intent.putExtra("registration_title_bold", true);
		startActivity(intent);
	}

	public void onDoneClick(View view)
	{
		finish();
	}

	@Override
    public final boolean isSessionRequired() {
        // Returns false so the failure screen can show without a session.
        return false;
    }
}
