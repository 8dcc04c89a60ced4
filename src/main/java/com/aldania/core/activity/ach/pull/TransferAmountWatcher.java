/*
 * Keeps the transfer amount field formatted as money and turns the transfer button on only for
 * amounts of at least 100 pennies. After each edit the text is parsed into pennies, cut back if it
 * exceeds the activity's maxLimit, and written back formatted, with the cursor at the end.
 */
package com.aldania.core.activity.ach.pull;

import android.text.Editable;

import com.aldania.core.data.Money;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.util.LptUtil;

final class TransferAmountWatcher extends AfterTextChangedWatcher
{

	    public final ACHPullTransferAmountActivity activity;
	    @Override
	    public final void afterTextChanged(Editable editable)
	    {
	        // The threshold is in pennies: a parsed 99 leaves the button disabled, while 100
	        // enables it.
	        if(LptUtil.parsePennies(activity.amountField.
	                getText().toString()) >= 100L)
	        {
	            activity.transferButton.setEnabled(true);
	        } else
	        {
	            activity.transferButton.setEnabled(false);
	        }
	        if(!LptUtil.isNullOrEmpty(activity.amountField.getText().toString()) && !activity.isFormatting.booleanValue())
	        {
	            // The isFormatting flag and removing this watcher together stop the setText below
	            // from running the formatting again. Both are restored at the end.
	            activity.isFormatting = Boolean.valueOf(true);
	            activity.amountField.removeTextChangedListener(this);
	            long pennies = LptUtil.parsePennies(activity.amountField.getText().toString());
	            // maxLimit is in whole units, so a limit of 500 allows 50000 pennies. An entry
	            // over it, such as 500001, loses its last digit (the string becomes "50000") and
	            // is parsed again.
	            if(pennies > activity.maxLimit * 100L)
	            {
	                String valueString = String.valueOf(pennies);
	                valueString = valueString.substring(0, valueString.length() - 1);
	                pennies = LptUtil.parsePennies(valueString);
	            }
	            long shownPennies;
	            // A negative amount is shown as zero.
	            if(pennies < 0L)
	            {
	                shownPennies = 0L;
	            } else
	            {
	                shownPennies = pennies;
	            }
	            String formattedValue = LptUtil.formatMoney(Money.fromPennies(shownPennies));
	            activity.amountField.setText(formattedValue);
	            activity.amountField.setSelection(formattedValue.length());
	            activity.amountField.addTextChangedListener(this);
	            activity.isFormatting = Boolean.valueOf(false);
	        }
	    }

	    public TransferAmountWatcher(ACHPullTransferAmountActivity achpulltransferamountactivity)
	    {
	        super();
	        activity = achpulltransferamountactivity;
	    }
}
