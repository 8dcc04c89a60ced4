/*
 * Abstract base activity for screens with one text input and an explanatory text, keeping
 * references to both widgets for subclasses.
 */
package com.aldania.core.extension;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

public abstract class SingleFieldInputActivity extends BaseActivity {
    public GoBankTextInput singleInput;
    public TextView explainText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_single_input);
        // Bind to the widgets
        singleInput = (GoBankTextInput) this.findViewById(R.id.single_input);
        explainText = this.findViewById(R.id.explain_txt);
    }
}
