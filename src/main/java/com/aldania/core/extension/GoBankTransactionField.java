/*
 * Labeled value row. The constructor inflates item_transaction_field into this layout, keeps its
 * two text views and fills them from the fieldLabelText and fieldValueText attributes; the setters
 * then change either text at runtime.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.solretix.greendot.R;

public class GoBankTransactionField extends LinearLayout {

    // Overview:
    //  View containing a text label and the value shown next to it.

    public final TextView labelView;
    public final TextView textView;

    public GoBankTransactionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_transaction_field, this, true);
        labelView = findViewById(R.id.transaction_field_label);
        textView = findViewById(R.id.transaction_field_text);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GoBankTransactionField);
        // Only attributes present in XML are visited, so an absent one leaves the layout's default
        // text.
        int N = array.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int index = array.getIndex(i);
            if (index == R.styleable.GoBankTransactionField_fieldValueText) {
                textView.setText(array.getText(index));
            } else if(index == R.styleable.GoBankTransactionField_fieldLabelText){
                labelView.setText(array.getText(index));
            }
        }
        array.recycle();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resid) {
        // resid is a string resource id, which TextView.setText resolves.
        textView.setText(resid);
    }

    public void setLabel(int resid) {
        labelView.setText(resid);
    }
}
