/*
 * Shows a row of single-character boxes fed by one hidden edit text. The constructor inflates the
 * layout, collects each child's digit text view and color indicator in order, and attaches a
 * watcher that copies an appended character into the next box or empties the last filled box on
 * deletion. inputText holds the edit text's previous content so each change can be classified;
 * once it reaches the number of boxes, the listener receives the full string. Tapping any box, or
 * calling clearInput, passes the edit text to onInputCleared.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.greendot.R;

import java.util.ArrayList;

public class MFAInputLayout extends LinearLayout {
    /**
     * Index i in both lists belongs to the i-th child of the input row, so the two lists always
     * have the same size.
     */
    public final ArrayList<TextView> digitViews = new ArrayList<>();
    public final ArrayList<View> colorViews = new ArrayList<>();
    public EditText inputEditText;
    /**
     * Previous content of the edit text, compared with the new text in afterTextChanged to tell an
     * append from a deletion.
     */
    public String inputText = "";
    public OnInputFinishListener inputFinishListener;

    public interface OnInputFinishListener {
        void onInputFinished(String inputContent);

        void onInputCleared(EditText editText);
    }

    /**
     * Shared by every digit box; a tap only hands the edit text to the listener and changes
     * nothing itself.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inputFinishListener != null)
                inputFinishListener.onInputCleared(inputEditText);
        }
    };

    public MFAInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_mfa_input, this);
        LinearLayout inputLinearLayout = contentView.findViewById(R.id.linear_mfa_layout_input);
        TextView digitView;
        for (int i=0; i<inputLinearLayout.getChildCount(); i++) {
            digitView = inputLinearLayout.getChildAt(i).findViewById(R.id.text_mfa_item_input);
            digitView.setOnClickListener(itemClickListener);
            digitViews.add(digitView);
            colorViews.add(inputLinearLayout.getChildAt(i).findViewById(R.id.view_mfa_item_color));
        }
        inputEditText = contentView.findViewById(R.id.edit_mfa_layout_input);
        // The edit text takes the keyboard input with its cursor hidden, while the boxes display
        // what it holds.
        inputEditText.setCursorVisible(false);
        inputEditText.requestFocus();
        // Mirrors the hidden edit text into the digit boxes
        inputEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            public void afterTextChanged(Editable text) {
                int editLength = inputText.length();
                // Only a one-character append is mirrored: with 2 characters entered and 6 boxes,
                // a new text of length 3 puts its third character in box 2 and shows that box's
                // color view.
                if (editLength < digitViews.size() && text.length() == editLength + 1) {
                    String inputContent = "" + text.charAt(editLength);
                    digitViews.get(editLength).setText(inputContent);
                    colorViews.get(editLength).setVisibility(VISIBLE);
                }
                else if (editLength <= digitViews.size() && text.length() == editLength - 1) {
                    digitViews.get(editLength - 1).setText("");
                    colorViews.get(editLength - 1).setVisibility(INVISIBLE);
                }
                // Stored after the comparison, so the next change is measured against this text.
                inputText = text.toString();
                // Fires on every change that leaves the length at or above the box count, not only
                // on the change that first fills the row.
                if (inputText.length() >= digitViews.size()) {
                    if (inputFinishListener != null) {
                        inputFinishListener.onInputFinished(inputText);
                    }
                }
            }
        });
    }

    public final void clearInput() {
        // inputText is reset before setText, so the watcher sees an empty previous value and
        // changes no box; the loops below clear them instead.
        inputText = "";
        inputEditText.setText(inputText);
        for (View colorView : colorViews) {
            colorView.setVisibility(INVISIBLE);
        }
        for (TextView digitView : digitViews) {
            digitView.setText("");
        }
        if (inputFinishListener != null) {
            inputFinishListener.onInputCleared(inputEditText);
        }
    }

    public void setInputFinishListener(OnInputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    public void setInputContent(String inputContent) {
        clearInput();
        // Sets growing prefixes so each setText is a one-character append that the watcher
        // mirrors; "123" arrives as "1", "12", "123".
        for (int i = 0; i < inputContent.length(); i++) {
            inputEditText.setText(inputContent.substring(0, i + 1));
        }
    }
}
