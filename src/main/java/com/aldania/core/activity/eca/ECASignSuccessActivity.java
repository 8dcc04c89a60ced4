package com.aldania.core.activity.eca;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.solretix.greendot.R;

import app.click.ActionClickListener;

public class ECASignSuccessActivity extends FragmentActivity {
  public static final int initialCode = 0;

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must contain btn_eca_sign_done, or findViewById returns null and setting the
    // listener throws.
    setContentView(R.layout.activity_eca_sign_success);

    //done button
    findViewById(R.id.btn_eca_sign_done).setOnClickListener(new ActionClickListener(this, 15));
  }
}
