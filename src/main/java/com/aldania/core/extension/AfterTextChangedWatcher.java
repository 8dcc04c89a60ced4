/*
 * TextWatcher base with empty before and final empty on-change callbacks, leaving subclasses only
 * afterTextChanged.
 */
package com.aldania.core.extension;

import android.text.TextWatcher;

public abstract class AfterTextChangedWatcher implements TextWatcher
{
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}


}
