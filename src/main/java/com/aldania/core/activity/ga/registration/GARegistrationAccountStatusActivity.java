/*
 * Shows the result of a registration attempt: the card balance, two highlighted agreement lines
 * and a tappable failure reason. The failure code from the launching intent sets the reason text
 * here and the extras sent to GARegistrationFailedActivity. Closing through the title bar finishes
 * registration and unrolls the activity stack. Every exit path passes through finish, which clears
 * card, amount and middle-name data from the shared registration data manager and marks
 * registration as not started.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import utils.RegistrationFailedReasons;

public class GARegistrationAccountStatusActivity extends RegistrationBaseActivity
{
	/**
	 * Shared registration state taken from CoreServices in onCreate; the close button and finish
	 * both write to it, so it must be assigned before either can run.
	 */
	public RegistrationDataManager dataManager;

	/**
	 * Failure code from the launching intent, 0 when the extra is missing; 0 is also the one value
	 * that asks the failed screen to list reasons.
	 */
	public int failedReason;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_account_status);

		this.failedReason = this.getIntent().getIntExtra("registration_failed_reason", 0);

		// The amount arrives as a long and is passed unchanged to LptUtil.formatMoney; a missing
		// extra shows 0.
		long uSPenny = this.getIntent().getLongExtra("USPenny", 0);

		titleBar.setTitleFromResource(R.string.registration_account_status ,R.string.close_lower, false);

		titleBar.setRightButtonClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Hands the shared data manager to finishRegistration first, then unrolls the
				// stack back through RootActivity.
				GARegistrationAccountStatusActivity.this.finishRegistration(GARegistrationAccountStatusActivity.this.dataManager, true);
				RootActivity.unrollActivityStack(GARegistrationAccountStatusActivity.this, null);
			}
		});

		this.dataManager = CoreServices.instance.registrationDataManager;
		TextView balance = findViewById(R.id.card_balance_txt);
		balance.setText(LptUtil.formatMoney(uSPenny));

		// the string resource has 3 parts; the middle one is highlighted
		String svcString3[] = this.getResources().getStringArray(R.array.registration_temp_card_3_arr);
        // The string array must hold at least three entries or indexing throws; only the appended
        // middle entry gets the primary colour span.
        GDSpannableStringBuilder lineString3 =  new GDSpannableStringBuilder();
        // this string is made up of disconnected parts
        lineString3.appendPlain(svcString3[0]);
        lineString3.appendSpan(svcString3[1], new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        lineString3.appendPlain(svcString3[2]);
        TextView line3 = findViewById(R.id.deposit_account_agreement_line);
        line3.setText(lineString3);

        // The whole line is clickable, not just the highlighted part, and opens the deposit
        // agreement path.
        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LptUtil.openUrl(GARegistrationAccountStatusActivity.this, "legal/deposit", false);

            }
        });

        // the string resource has 3 parts; the middle one is highlighted
        String svcString1[] = this.getResources().getStringArray(R.array.registration_temp_card_1_arr);
        GDSpannableStringBuilder lineString1 =  new GDSpannableStringBuilder();
        // this string is made up of disconnected parts
        lineString1.appendPlain(svcString1[0]);
        lineString1.appendSpan(svcString1[1], new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        lineString1.appendPlain(svcString1[2]);
        TextView line1 = findViewById(R.id.limited_use_line);
        line1.setText(lineString1);

        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GARegistrationAccountStatusActivity.this, GARegistrationLimitedUseActivity.class);
                // CLEAR_TOP reuses an existing limited-use screen in the stack and closes anything
                // above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                GARegistrationAccountStatusActivity.this.startActivity(intent);
            }
        });

		TextView textView = findViewById(R.id.failed_reason_txt);
		// Uses the same title lookup as the click listener, so the text shown matches the title
		// the failed screen receives.
		textView.setText(RegistrationFailedReasons.getFailedReasonTitleRes(this.failedReason));
		textView.setOnClickListener(this.failedReasonClickListener);
	}

	public final OnClickListener failedReasonClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
		    Intent intent = new Intent(GARegistrationAccountStatusActivity.this, GARegistrationFailedActivity.class);
			int titleRes = RegistrationFailedReasons.getFailedReasonTitleRes(GARegistrationAccountStatusActivity.this.failedReason);
			int messageRes = RegistrationFailedReasons.getFailedReasonMessageRes(GARegistrationAccountStatusActivity.this.failedReason);
			intent.putExtra("registration_error_1", titleRes);
			intent.putExtra("registration_error_2", messageRes);
			intent.putExtra("registration_request_refund", false);
			// A refund is never requested from this screen; reasons are listed only when the
			// failure code is 0.
			intent.putExtra("registration_failed_show_reasons", (GARegistrationAccountStatusActivity.this.failedReason == 0));
			GARegistrationAccountStatusActivity.this.startActivity(intent);
		}
	};

	@Override
	public final void finish()
	{
		// Runs on every finish, whatever path led here, so card data and the amount do not stay in
		// the shared manager for a later flow.
		this.dataManager.amount = null;
		this.dataManager.encryptedPan = null;
		this.dataManager.encryptedCvv = null;
		this.dataManager.middleName = null;
		this.dataManager.registrationStarted = false;

		super.finish();
	}
}
