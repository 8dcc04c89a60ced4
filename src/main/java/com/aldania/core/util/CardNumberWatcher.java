/*
 * Reformats a card-number field as the user types. afterTextChanged strips the formatting,
 * reformats with CreditCard.format for the configured card type and places the cursor again.
 * beforeTextChanged records the previous length, so afterTextChanged can tell an insertion from a
 * deletion.
 */
package com.aldania.core.util;

import android.text.Editable;
import android.widget.EditText;

import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;

public class CardNumberWatcher extends AfterTextChangedWatcher {
    public int previousLength = 0;
    public final EditText editText;
    public final ExternalCardTypeEnum cardType;

    public CardNumberWatcher(EditText editText, ExternalCardTypeEnum type) {
        this.editText = editText;
        cardType = type;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detached while it rewrites the text, so its own setText does not call back into this
        // watcher.
        this.editText.removeTextChangedListener(this);
        String currentText = this.editText.getText().toString();
        boolean deleteBeforeCursor = false;

        int curIndex = 0;

        if (s.length() >= currentText.length()) {
            // Input
            final String textStr = LptUtil.stripFormatting(currentText);
            final int currentLength = currentText.length();
            final int cursorPosition = this.editText.getSelectionStart();

            final String formatStr = CreditCard.format(textStr, this.cardType);
            this.editText.setText(formatStr);

            // With the cursor at the end of the old text, it goes to the end of the formatted
            // text, past any spaces that formatting added.
            if (cursorPosition == currentText.length()) {
                curIndex = formatStr.length();
            } else if (previousLength < currentLength && currentText.charAt(cursorPosition) == 32) {
                curIndex = cursorPosition + 1;
            } else if (previousLength > currentLength && formatStr.charAt(cursorPosition) == 32) {
                deleteBeforeCursor = true;
                curIndex = cursorPosition;
            } else {
                curIndex = cursorPosition;
            }

            // Clamped to the trimmed length, so the cursor never sits past the end or after
            // trailing spaces.
            this.editText.setSelection(Math.min(curIndex, this.editText.getText().toString().trim().length()));
        }

        this.editText.addTextChangedListener(this);

        // Runs after the watcher is attached again, so this delete passes through afterTextChanged
        // and the rest of the text is reformatted.
        if (deleteBeforeCursor && curIndex != 0) {
            this.editText.getText().delete(curIndex - 1, curIndex);
        }
    }
}
