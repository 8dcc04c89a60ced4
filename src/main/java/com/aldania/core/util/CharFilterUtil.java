/*
 * Groups InputFilter implementations for text fields: phone, ASCII-only, digit and name input.
 * Each filter follows the InputFilter contract: returning null keeps the proposed source range,
 * and returning a CharSequence replaces it, so an empty result rejects the edit.
 */
package com.aldania.core.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

public final class CharFilterUtil
{
	/**
	 * Separators the phone filter accepts in inserted text and keeps from being deleted one at a
	 * time.
	 */
	public static final char[] phoneSeparators = { '-', '(', ')' };

	public static final class PhoneCharFilter implements InputFilter
	{
		@Override
		public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			boolean filterApplied = false;

            // A single typed character must be a digit, so separators can only arrive inside
            // multi-character input such as a paste.
            if (source.length() == 1)
            {
                if (!Character.isDigit(source.charAt(0)))
                {
					return "";
                }
            }

            // A one-character deletion that is not at the end of the field. If the deleted
            // character is a separator, returning it as the replacement keeps it in place. Any
            // other deletion falls through to an empty replacement, which still lets the deletion
            // happen.
            if (source.length() == 0 && (dend - dstart) == 1 && dest.length() != dend)
            {
                char charDeleted = dest.charAt(dstart);
                boolean separatorDeleted = false;
                for (int i = 0; i < phoneSeparators.length; i++)
                {
                    if (charDeleted == phoneSeparators[i])
                    {
                        separatorDeleted = true;
                        break;
                    }
                }
                if (separatorDeleted)
				{
					return dest.charAt(dstart) + "";
				}
            }
			else
			{
				// For insertions, the whole source is kept unchanged if any one of its characters
				// is a digit or separator, and rejected otherwise. For example, pasting "a1" keeps
				// "a1", while "ab" is dropped.
				for (int i = start; i < end; i++)
				{
					char ch = source.charAt(i);
					if (Character.isDigit(ch))
					{
						filterApplied = true;
						break;
					}
					else
					{
						boolean isSeparator = false;
						for (int j = 0; j < phoneSeparators.length; j++)
						{
							if (ch == phoneSeparators[j])
							{
								isSeparator = true;
								break;
							}
						}
						if (isSeparator)
						{
							filterApplied = true;
							break;
						}
					}
				}
			}
			return filterApplied ? null : "";
		}
	}

	public static final class AsciiFilter implements InputFilter {
		@Override
		public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Sized for the case where every character is kept. Only chars 0 to 127 are copied.
			char[] temp = new char[end - start];
			int index = 0;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if ((c >= 0) && (c <= 127)) {
					temp[index++] = c;
				}
			}
			if (index == 0) {
				return "";
			}
			String output = new String(temp, 0, index);
			if (source instanceof Spanned) {
				SpannableString spannableResult = new SpannableString(output);
				Spanned spannedSource = (Spanned) source;
				// Each span from the original range is set across the whole filtered text, because
				// kept characters no longer line up with their original offsets.
				Object[] spans = spannedSource.getSpans(start, end, Object.class);
				for (int i = 0; i < spans.length; i++) {
					int flags = spannedSource.getSpanFlags(spans[i]);
					spannableResult.setSpan(spans[i], 0, index, flags);
				}
				return spannableResult;
			}
			return output;
		}
	}

	/**
	 * Keeps the whole source if it holds at least one digit, so pasting "a1" stays intact, and
	 * rejects it otherwise.
	 */
	public static final class DigitFilter implements InputFilter {
		@Override
		public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				char ch = source.charAt(i);
				if (Character.isDigit(ch)) {
					return null;
				}
			}
			return "";
		}
	}

	public static final class NameFilter
			implements InputFilter {
		@Override
		public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			SpannableStringBuilder spannableResult = new SpannableStringBuilder();
			for (int i = start; i < end; i++) {
				char ch = source.charAt(i);
				// Letters are always allowed. Space, hyphen, dot and apostrophe pass only when the
				// field already has text, so pasting "a b" into an empty field gives "ab".
				boolean allowed = (('a' <= ch) && (ch <= 'z')) || (!TextUtils.isEmpty(dest)) && (
						(' ' == ch) || ('-' == ch) || ('.' == ch) || ('\'' == ch)) || (('A' <= ch) && (ch <= 'Z'));
				if (allowed) {
					spannableResult.append(ch);
				}
			}
			// Always returns a new builder built by appending chars, so any spans on the source
			// are not carried over.
			return spannableResult;
		}
	}
}
