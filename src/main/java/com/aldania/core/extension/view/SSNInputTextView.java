/*
 * Formats a numeric text field into the ###-##-#### shape as the user types, and reports the
 * digits to a tax-withholding screen. A TextWatcher checks the text after each edit and rebuilds
 * it from its first nine digits when the dash positions are off. Then, if a listener is set, it
 * pushes the digits and a validity flag into that listener's activity and enables its continue
 * button. The input is capped at eleven characters, which is nine digits plus two dashes.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.deposit.vault.CustomerSupportTipsListener;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;

public class SSNInputTextView extends InputTextView
{
	/**
	 * Shifts every dash position and the length cap; with 0 the dashes sit at indexes 3 and 6 and
	 * the cap is 11.
	 */
	public static final int DEFAULT_OFFSET = 0;
	public OnInputChangedListener inputChangedListener;

	public SSNInputTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SSNInputTextView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
		setInputMaxLength(DEFAULT_OFFSET + 11);
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable editable)
			{
				// the text must already look like ###-##-####, otherwise it is reformatted
				boolean match = editable.length()<=DEFAULT_OFFSET + 11;
				int default_offset = DEFAULT_OFFSET;
				for (int i = 0; i < editable.length(); i++)
				{
					if( i == default_offset + 3
						|| i == default_offset + 6 )
					{
						match &= editable.charAt(i) == '-';
					}
					else
					{
						match &= Character.isDigit(editable.charAt(i));
					}
				}
				if (!match)
				{
					int length = editable.length();
					char[] array = getDigits(editable);
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < array.length; i++)
					{
						builder.append(array[i]);
						if (i == default_offset + 2
							|| i == default_offset + 4 )
						{
							builder.append('-');
						}
					}
					// Replacing the text fires this watcher again, but the rebuilt text then
					// passes the check above, so the second pass leaves it alone. Example: typing
					// a fourth digit into "123" gives "1234", which fails at index 3 and becomes
					// "123-4".
					editable.replace(0, length, builder.toString());
				}
				if(inputChangedListener != null)
				{
					String ssn = String.valueOf(getDigits(editable));
					// The listener must be a CustomerSupportTipsListener, because its activity is
					// reached through a cast. The continue button is enabled only when the name is
					// also valid and exactly nine digits are present.
					VerifyTaxWithholdingActivity activity =
						((CustomerSupportTipsListener) inputChangedListener).activity;
					activity.ssnText = ssn;
					boolean isValid = ssn.length() == 9;
					activity.ssnValid = isValid;
					activity.continueButton.setEnabled(activity.nameValid && isValid);
					if (activity.ssnValid)
					{
						InputTextView ssnInputView = activity.ssnInput;
						ssnInputView.bottomLabel.setVisibility(View.GONE);
						ssnInputView.contentLayout.setBackgroundResource(
							R.drawable.shape_curve_content_background_with_shadow);
					}
				}
			}
		});
	}

	private char[] getDigits(Editable editable)
	{
		// Drops every dash and keeps at most the first nine characters, so "123-45-67890" yields
		// nine digits.
		String text = editable.toString().replace(String.valueOf('-'), "");
		if (text.length() > 9)
			text = text.substring( 0, 9);

		return text.toCharArray();
	}

	public void setOnInputChangedListener(OnInputChangedListener inputChangedListener) {
		this.inputChangedListener = inputChangedListener;
	}

	public interface OnInputChangedListener
	{
		void ssnTextInputChanged(String text);
	}
}
