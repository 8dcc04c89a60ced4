/*
 * Shows a title-less screen whose text is the login FDIC string filled with the bank name from
 * LptUtil, plus a close control that finishes the activity. It returns false from
 * isSessionRequired.
 */
package com.aldania.core.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.util.LptUtil;

public class FDICActivity extends BaseActivity
{
	//region LifeCycle
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentLayout(R.layout.activity_fdic,
				4);

		findViewById(R.id.txt_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				finish();
			}
		});

		((TextView) findViewById(R.id.tv_fdic)).setText(getString(R.string.login_fdic_text, LptUtil.getFdicBankName()));
	}
	//endregion

	//region BaseActivity
	@Override
	public final boolean isSessionRequired()
	{
		// Returning false marks this screen as not needing a session, unlike screens that keep the
		// BaseActivity default.
		return false;
	}
	//endregion
}
