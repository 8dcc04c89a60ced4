/*
 * Lets a user who is about to quit registration either open the refund request screen or go back
 * to signing up, with a jagged image tiled along a border view.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;

public class GARegistrationConfirmQuitActivity extends RegistrationBaseActivity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_explain_verify_information, 4);

		//init jagged
        View root = getWindow().getDecorView().findViewById(android.R.id.content);
        BitmapDrawable jaggedDrawable = new BitmapDrawable(BitmapFactory.decodeResource(root.getResources(),
                R.drawable.ui_jagged_triangle));
        // The bitmap repeats across the width only, so the border keeps the image's height.
        jaggedDrawable.setTileModeX(Shader.TileMode.REPEAT);
        root.findViewById(R.id.jagged_border).setBackground(jaggedDrawable);
	}

	public void onRequestRefund(View view)
	{
		Intent intent = new Intent(this, GARegistrationRequestRefundActivity.class);
		// Started without finishing this screen, so backing out of the refund screen returns here.
		startActivity(intent);
	}
	public void onContinueSignUp(View view)
	{
		// Finishing only closes this screen, so whatever launched it shows again.
		finish();
	}

	@Override
    public final boolean isSessionRequired() {
        return false;
    }
}
