/*
 * An AutoCompleteTextView that filters on input of any length, including empty, so
 * showAllSuggestions can filter on an empty string and open the whole suggestion list.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class GoBankAutoCompleteTextView extends AutoCompleteTextView {

	public GoBankAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GoBankAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean enoughToFilter() {
		return true;
	}

	public final void showAllSuggestions() {
		super.performFiltering("", 0);
		showDropDown();
	}
}
