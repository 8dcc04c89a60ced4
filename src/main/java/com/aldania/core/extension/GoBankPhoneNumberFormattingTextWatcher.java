package com.aldania.core.extension;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Reformats the text as a US phone number while the user types, keeping the cursor next to the
 * same digit.
 */
public class GoBankPhoneNumberFormattingTextWatcher
    implements TextWatcher
{
    /**
     * Checks the j characters starting at i; i + j must not exceed the length.
     */
    public static boolean hasDigitsInRange(int i, int j, CharSequence charsequence)
    {
        for(int k = i; k < i + j; k++)
            if(!PhoneNumberUtils.isNonSeparator(charsequence.charAt(k)))
                return true;

        return false;
    }

    public GoBankPhoneNumberFormattingTextWatcher()
    {
        selfChanging = false;
        formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("US");
    }

    public synchronized void afterTextChanged(Editable editable)
    {
        // While a reset is pending, no formatting happens. The pending state clears only once the
        // field becomes empty.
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
        // Index of the character just before the cursor, or -1 when the cursor is at the start.
        int i = -1 + Selection.getSelectionEnd(editable);
        formatter.clear();
        int j = editable.length();
        boolean flag1 = false;
        char c1 = 0;
        int k = 0;
        String s;
        // each digit is fed once the next one is found, so the cursor position can be remembered
        for(s = null; k < j; k++)
        {
            char c = editable.charAt(k);
            if(PhoneNumberUtils.isNonSeparator(c))
            {
                if(c1 != 0)
                {
                    AsYouTypeFormatter asyoutypeformatter = formatter;
                    char c2 = c1;
                    boolean flag2;
                    if(flag1)
                        s = asyoutypeformatter.inputDigitAndRememberPosition(c2);
                    else
                        s = asyoutypeformatter.inputDigit(c2);
                    flag2 = false;
                    flag1 = flag2;
                }
                c1 = c;
            }
            // The next digit fed after this point is the last one at or before the cursor. Its
            // formatted position is remembered for the cursor.
            if(k == i)
                flag1 = true;
        }

        if(c1 != 0)
            if(flag1)
                s = formatter.inputDigitAndRememberPosition(c1);
            else
                s = formatter.inputDigit(c1);
        // Null when the text holds no digits; the text is then left unchanged.
        if(s == null)
        {
            return;
        } else
        {
            int l;
            l = formatter.getRememberedPosition();
            // The replace below fires this watcher again. The flag makes those nested calls return
            // at once instead of recursing.
            selfChanging = true;
            editable.replace(0, editable.length(), s, 0, s.length());
            // The cursor is moved only if the text really became the formatted string.
            if(s.equals(editable.toString()))
                Selection.setSelection(editable, l);
            selfChanging = false;
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // editType: 1 is typing at the end, 0 is deleting from the end, 2 is a removal that fails
        // hasDigitsInRange, and 3 is any other edit.
        if(selfChanging || resetPending);
        else
        if(j == 0 && charsequence.length() == i)
            editType = 1;
        else
        if(k == 0 && i + j == charsequence.length() && j > 0)
            editType = 0;
        else
        if(j > 0 && !hasDigitsInRange(i, j, charsequence))
            editType = 2;
        else
            editType = 3;
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if(selfChanging || resetPending)
            return;
        if(editType == 3 && k > 0 && !hasDigitsInRange(i, k, charsequence))
			editType = 2;
        // Appended text that passes hasDigitsInRange, or any edit of type 3, turns formatting off
        // until the field is emptied.
        if(editType == 1 && k > 0 && hasDigitsInRange(i, k, charsequence))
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
