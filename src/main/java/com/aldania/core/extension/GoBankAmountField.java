package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.data.Money;
import com.aldania.core.util.LptUtil;

/**
 * A way to input a dollar amount into a text field. The amount is formatted as it is typed.
 * 
 * Inherits all attributes of {@link GoBankTextInput} and also reads:
 * <ul>
 * <li>Color of the error text. Default is gobank_warning.</li>
 * <li>Color of the normal text. Default is gobank_grey1.</li>
 * <li>Resource of background in error state. Default is edit_text_error_holo_light.</li>
 * <li>Color of the label. Default is primary_color.</li>
 * <li>Color of the hint. Default is gobank_light_grey.</li>
 * </ul>
 */
public class GoBankAmountField extends GoBankTextInput {
	public int errorTextColor;
	public int normalTextColor;
	public int backgroundRes;
	
	/**
	 * 999999999 pennies is $9,999,999.99.
	 */
	public long maxPennies = 999999999;
	
	public GoBankAmountField(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// In the layout editor, styled attributes and the formatting watcher are skipped.
		if(isInEditMode()) {
			return;
		}
		
		initViews(context, attrs);
	}
	
	public long getPennies(){
		String amount = inputView.getText().toString();
		return LptUtil.toPennies(amount);
	}
	
	@Override
	public final void initViews(Context context, AttributeSet attrs){
		super.initViews(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoBankAmountField);
		int defaultErrorColor		= ContextCompat.getColor(getContext(),R.color.gobank_warning);
		int defaultColor			= ContextCompat.getColor(getContext(),R.color.gobank_grey1);
		int defaultHintColor		= ContextCompat.getColor(getContext(),R.color.gobank_light_grey);
		int defaultBackground 	= ContextCompat.getColor(getContext(),R.color.primary_color);
		
		normalTextColor = a.getColor(R.styleable.GoBankAmountField_amountNormalColor, defaultColor);
		errorTextColor	= a.getColor(R.styleable.GoBankAmountField_amountErrorColor, defaultErrorColor);
		backgroundRes		= a.getResourceId(R.styleable.GoBankAmountField_amountErrorBackground, R.drawable.edit_text_error_holo_light);
		int labelColor = a.getColor(R.styleable.GoBankAmountField_amountBackgroundColor, defaultBackground);
		labelView.setTextColor(labelColor);
		int hintColor = a.getColor(R.styleable.GoBankAmountField_amountHintColor, defaultHintColor);
		inputView.setHintTextColor(hintColor);
		a.recycle();
		
		wrapperView.setBackgroundResource(backgroundRes);
		setErrorState(false);
		
		// Only digits can be typed. setPennies adds the "$" and the money formatting.
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputView.setHint("$0.00");
		addTextWatcher(new AfterTextChangedWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				String amount = inputView.getText().toString();
				
				// Writing the formatted text back would fire this watcher again. The flag and the
				// temporary removal stop that recursion. Empty text is left as typed.
				if(!LptUtil.isNullOrEmpty(amount) && !updatingText){
					updatingText = true;
					removeTextWatcher(this);
					setPennies(LptUtil.toPennies(inputView.getText().toString()));
					addTextWatcher(this);
					updatingText = false;
				}
			}
		});
	}
	
	public boolean updatingText = false;
	
	@Override
	public void setErrorState(boolean isError) {
		super.setErrorState(isError);
		inError = isError;
		
		if(inError){
			setTextColor(errorTextColor);
		}
		else{
			setTextColor(normalTextColor);
		}
	}
	
	public void setPennies(long value){
		// Digits past the limit are dropped. The value is rebuilt from its decimal string
		// without the last character until it fits.
		while(value > maxPennies && value > 0){
			String s = String.valueOf(value);
			
			// automatically trim trailing digits while above the maximum
			value = LptUtil.parsePennies(s.substring(0, s.length() - 1));
		}
		
		// Negative values show as $0.00.
		if(value < 0){
			value = 0;
		}
		
		String amount = "$" + LptUtil.formatMoney(Money.fromPennies(value));
		inputView.setText(amount);
		// Puts the caret at the end so the next digit appends.
		inputView.setSelection(amount.length());
	}

	private void setHint(String hint) {
		setHint(hint);
	}

	/**
	 * Sets the maximum amount that can be set to this field.
	 * 
	 * Default is $9,999,999.99.
	 * 
	 * @param value The maximum value in pennies.
	 */
	public void setMaxPennies(long value){
		this.maxPennies = value;
	}
}
