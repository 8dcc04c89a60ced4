/*
 * A TextWatcher that reformats phone numbers typed into a text field, using libphonenumber's
 * AsYouTypeFormatter for the US region. beforeTextChanged classifies each edit into editType.
 * onTextChanged uses editType to decide whether the edit should suspend formatting, by setting
 * resetPending until the field is emptied. afterTextChanged feeds every non-separator character to
 * the formatter again, replaces the text, and restores the cursor. selfChanging makes the watcher
 * ignore the callbacks fired by its own replacement.
 */
package com.aldania.core.extension;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class GoBankPhoneNumberFormattingTextWatcher
    implements TextWatcher
{
    /**
     * Checks the count characters starting at start; start + count must not exceed the length.
     */
    public static boolean hasSeparator(int start, int count, CharSequence charsequence)
    {
        // Returns true at the first character that isNonSeparator rejects; for example, "555-"
        // with start 0 and count 4 returns true at the dash.
        for(int k = start; k < start + count; k++)
            if(!PhoneNumberUtils.isNonSeparator(charsequence.charAt(k)))
                return true;

        return false;
    }

    public GoBankPhoneNumberFormattingTextWatcher()
    {
        selfChanging = false;
        // One formatter belongs to each watcher; it is cleared before every pass, so no input
        // carries over between edits.
        formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("US");
    }

    public synchronized void afterTextChanged(Editable editable)
    {
        // While formatting is suspended, text is left untouched. Emptying the field clears the
        // flag so formatting resumes with the next input.
        if(resetPending)
        {
            boolean flag;
            if(editable.length() == 0)
                flag = false;
            else
                flag = true;
			resetPending = flag;
            return;
        }
        if(selfChanging)
            return;
        // This is the index of the character just before the cursor; a cursor at 0 gives -1, which
        // no index matches.
        int curIndex = -1 + Selection.getSelectionEnd(editable);
        formatter.clear();
        int len = editable.length();
        boolean hasCursor = false;
        char lastNonSeparator = 0;
        int k = 0;
        String formatted;
        // each digit is fed once the next one is found, so the cursor position can be remembered
        for(formatted = null; k < len; k++)
        {
            char c = editable.charAt(k);
            if(PhoneNumberUtils.isNonSeparator(c))
            {
                // Each character is fed only once the next one is found, so hasCursor tells
                // whether the cursor lies after it. For "5551" with the cursor at the end, the
                // three 5s are fed plainly and the final 1 is fed with its position remembered.
                if(lastNonSeparator != 0)
                {
                    if(hasCursor)
                        formatted = formatter.inputDigitAndRememberPosition(lastNonSeparator);
                    else
                        formatted = formatter.inputDigit(lastNonSeparator);
                    hasCursor = false;
                }
                lastNonSeparator = c;
            }
            if(k == curIndex)
                hasCursor = true;
        }

        if(lastNonSeparator != 0)
            if(hasCursor)
                formatted = formatter.inputDigitAndRememberPosition(lastNonSeparator);
            else
                formatted = formatter.inputDigit(lastNonSeparator);
        // A null result means the text held no non-separator characters, for example "--", so it
        // is left as is.
        if(formatted == null)
        {
            return;
        } else
        {
            int rememberedPosition = formatter.getRememberedPosition();
            selfChanging = true;
            editable.replace(0, editable.length(), formatted, 0, formatted.length());
            // The cursor is moved only if the text now matches the formatted string exactly.
            if(formatted.equals(editable.toString()))
                Selection.setSelection(editable, rememberedPosition);
            selfChanging = false;
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
    {
        // editType: 1 is typing at the end, 0 is deleting from the end, 2 is a removal with no
        // separator in it, and 3 is any other edit.
        if(selfChanging || resetPending);
        else
        if(count == 0 && charsequence.length() == start)
            editType = 1;
        else
        if(after == 0 && start + count == charsequence.length() && count > 0)
            editType = 0;
        else
        if(count > 0 && !hasSeparator(start, count, charsequence))
            editType = 2;
        else
            editType = 3;
    }

    public final void onTextChanged(CharSequence charsequence, int start, int before, int count)
    {
        if(selfChanging || resetPending)
            return;
        // An edit first classed as 3 whose inserted text holds no separator is downgraded to 2, so
        // it does not suspend formatting.
        if(editType == 3 && count > 0 && !hasSeparator(start, count, charsequence))
			editType = 2;
        // Appended text that holds a separator, or any edit of type 3, turns formatting off
        // until the field is emptied.
        if(editType == 1 && count > 0 && hasSeparator(start, count, charsequence))
        {
            resetPending = true;
            formatter.clear();
        } else
        if(editType == 3)
        {
            resetPending = true;
            formatter.clear();
            return;
        }
    }

    public boolean resetPending;
    public final AsYouTypeFormatter formatter;
    public boolean selfChanging;
    public int editType;
}
