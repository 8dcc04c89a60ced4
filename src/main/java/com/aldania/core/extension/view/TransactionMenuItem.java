/*
 * A menu row with a detail text that a tap shows or hides. initAttributes reads the detail text
 * from the view's XML attributes. Only when that text is non-empty does it install a click
 * listener that flips the detail between visible and gone.
 */
package com.aldania.core.extension.view;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.extension.LptTextView;

public class TransactionMenuItem extends AbstractItemView
{
	public LptTextView detail;

	public TransactionMenuItem(Context context, AttributeSet attrs) { super(context, attrs, 0); }

	public TransactionMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_transaction_menu;
	}

	@Override
	public void initAttributes(Context context, AttributeSet attrs, int defaultStyleAttr) {
		super.initAttributes(context, attrs, defaultStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransactionMenuItem, 0, 0);
		try{
			// detail is bound in setupUI; if it is still null here, neither the text nor the click
			// listener is set.
			if(detail != null) {
				CharSequence txt = a.getText(R.styleable.TransactionMenuItem_menuItemText);
				detail.setText(txt);
				if(txt != null && txt.length() > 0) {
					setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (detail != null) {
								if (detail.getVisibility() == View.GONE) {
									detail.setVisibility(View.VISIBLE);
								} else {
									detail.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			}
		}finally {
			// Recycled in finally, so the styled attributes are released even if reading them
			// throws.
			a.recycle();
		}
	}

	@Override
	public void setupUI(View view) {
		super.setupUI(view);
		this.detail = view.findViewById(R.id.item_detail);
	}
}
