package com.aldania.core.extension;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Watches a digit field, inserts dashes into it, and turns a backspace or delete over a dash into
 * the removal of the neighbouring character. Kind 0 puts one dash before the sixth digit. Any
 * other kind puts dashes before the fourth and sixth digits.
 */
public final class ZipCodeFormattingTextWatcher implements TextWatcher {

    /**
     * Reentrancy guard. Formatting edits the Editable, which fires this watcher again; while this
     * is true both callbacks return early, so the watcher's own edits are never treated as user
     * input.
     */
    public boolean editing;
    public boolean deletePending;
    /**
     * Index of the dash the user removed, taken from beforeTextChanged. It only has meaning while
     * deletePending is true.
     */
    public int deletePosition;
    /**
     * True when the cursor sat just after the removed dash (a backspace), so the character before
     * it goes. False means the character after it goes.
     */
    public boolean cursorAfterDash;

    /**
     * When the user deleted a dash, delete the character next to it instead,
     * then re-apply the dashes.
     */
    private synchronized void removeDashBeforeFormat(Editable s) {
        if (editing) {
            return;
        }
        editing = true;
        // A removed dash at index 0 causes no extra deletion.
        if (deletePending && deletePosition > 0) {
            if (cursorAfterDash) {
                // With the dash gone, the preceding character sits at deletePosition - 1. For
                // example, backspacing the dash in "12345-6" leaves "123456", then deletes index
                // 4, giving "12346". The bound check covers text that has shrunk.
                if (deletePosition - 1 < s.length()) {
                    s.delete(deletePosition - 1, deletePosition);
                }
            } else {
                // Forward delete: the character that followed the dash has moved into
                // deletePosition.
                if (deletePosition < s.length()) {
                    s.delete(deletePosition, deletePosition + 1);
                }
            }
        }
        // Runs even with no pending deletion, so every user edit is reformatted.
        formatDashes(s);
        editing = false;
    }

    /**
     * When the user deleted a dash, delete the character next to it instead,
     * then re-apply the dashes.
     */
    private synchronized void removeDashBeforeZipFormat(Editable s) {
        if (editing) {
            return;
        }
        editing = true;
        if (deletePending && deletePosition > 0) {
            if (cursorAfterDash) {
                if (deletePosition - 1 < s.length()) {
                    s.delete(deletePosition - 1, deletePosition);
                }
            } else {
                if (deletePosition < s.length()) {
                    s.delete(deletePosition, deletePosition + 1);
                }
            }
        }
        formatDashes(s);
        editing = false;
    }

    /**
     * Rebuilds the dashes in place. Text outside the length range is left untouched. If a
     * non-digit is found, the whole text is restored to what it was on entry.
     */
    public final void formatDashes(Editable editable) {
        switch (this.kind) {
            case 0: {
                int length = editable.length();
                // Only six to ten characters are formatted for kind 0.
                if (length > 10 || length <= 5) { // do nothing
                    return;
                }

                // The snapshot is taken before dashes are stripped, so a rejected entry comes back
                // with its dashes.
                CharSequence originalText = editable.subSequence(0, length);

                int i = 0;
                // first, remove all previous dashes
                while (i < editable.length()) {
                    if (editable.charAt(i) == '-') {
                        editable.delete(i, i + 1);
                    } else {
                        i++;
                    }
                }

                length = editable.length();
                int digits = 0;
                // Holds insertion indexes in the dash-free text. Kind 0 records at most one,
                // because digits equals 5 only once.
                int[] dashArr = new int[3];
                int dashID = 0;
                // add a dash between the 5th and 6th digit
                for (i = 0; i < length; i++) {
                    char c = editable.charAt(i);
                    switch (c) {
                        case 0x2D: // -
                            // ignore this - it should have been removed
                            break;
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            // The sixth digit's index is where the dash goes; "123456789" records
                            // 5 and becomes "12345-6789".
                            if (digits == 5) {
                                dashArr[dashID++] = i;
                            }
                            digits++;
                            break;
                        default:

                            // This is an unrecognized character, so revert to original content and return.
                            editable.replace(0, length, originalText);
                            return;
                    }
                }

                for (i = 0; i < dashID; ++i) {
                    int dashPos = dashArr[i];
                    // Each dash already inserted shifts later positions right by one. For example,
                    // "123456789" records 3 and 5, then inserts at 3 and at 5 + 1, giving
                    // "123-45-6789".
                    int modifiedPost = dashPos + i;
                    editable.replace(modifiedPost, modifiedPost, "-");
                }

                // Remove dashes at the end of the string
                length = editable.length();
                while (length > 0) {
                    if (editable.charAt(length - 1) == '-') {
                        editable.delete(length - 1, length);
                        length--;
                    } else {
                        return;
                    }
                }
                return;
            }
            default: {
                int length = editable.length();
                // Only four to eleven characters are formatted for this kind.
                if (length > 11 || length <= 3) { // do nothing
                    return;
                }

                CharSequence originalText = editable.subSequence(0, length);

                int i = 0;
                // first, remove all previous dashes
                while (i < editable.length()) {
                    if (editable.charAt(i) == '-') {
                        editable.delete(i, i + 1);
                    } else {
                        i++;
                    }
                }

                length = editable.length();
                int digits = 0;
                int[] dashArr = new int[3];
                int dashID = 0;
                // add dashes between the 3rd and 4th digit, and the 5th and 6th digit
                for (i = 0; i < length; i++) {
                    char c = editable.charAt(i);
                    switch (c) {
                        case 0x2D: // -
                            // ignore this - it should have been removed
                            break;
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            // Records the indexes of the fourth and sixth digits.
                            if (digits == 3 || digits == 5) {
                                dashArr[dashID++] = i;
                            }
                            digits++;
                            break;
                        default:

                            // This is an unrecognized character, so revert to original content and return.
                            editable.replace(0, length, originalText);
                            return;
                    }
                }

                for (i = 0; i < dashID; ++i) {
                    int dashPos = dashArr[i];
                    int modifiedPost = dashPos + i;
                    editable.replace(modifiedPost, modifiedPost, "-");
                }

                // Remove dashes at the end of the string
                length = editable.length();
                while (length > 0) {
                    if (editable.charAt(length - 1) == '-') {
                        editable.delete(length - 1, length);
                        length--;
                    } else {
                        return;
                    }
                }
                return;
            }
        }
    }

    public final int kind;

    public ZipCodeFormattingTextWatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.kind) {
            case 0:
                // Changes made by formatDashes itself must not overwrite the pending-deletion
                // state.
                if (editing) {
                    return;
                }
                int selectionStart = Selection.getSelectionStart(s);
                int selectionEnd = Selection.getSelectionEnd(s);

                if (s.length() > 1 // Only should check dashes if there are more than 1 character.
                        && count == 1 // Deleting only one character
                        && after == 0 // Intention to delete one or more characters
                        && s.charAt(start) == '-' // The dash is the character being deleted
                        && selectionStart == selectionEnd) { // there is no mass selection
                    // The user most likely put the cursor in front of a character for the purpose of deleting the one in front.
                    // Mark that a dash deletion is pending, so afterTextChange can remove one before the dash at that location.
                    deletePending = true;
                    deletePosition = start;
                    // A backspace has the cursor at start + 1, just after the dash. A forward
                    // delete has it at start.
                    cursorAfterDash = selectionStart == start + 1;
                } else {
                    // Any other change clears the flag, so an old deletion is never applied to a
                    // later edit.
                    deletePending = false;
                }
                break;
            default:
                if (editing) {
                    return;
                }
                int selectionStart2 = Selection.getSelectionStart(s);
                int selectionEnd2 = Selection.getSelectionEnd(s);

                if (s.length() > 1 // Only should check dashes if there are more than 1 character.
                        && count == 1 // Deleting only one character
                        && after == 0 // Intention to delete one or more characters
                        && s.charAt(start) == '-' // The dash is the character being deleted
                        && selectionStart2 == selectionEnd2) { // there is no mass selection
                    // The user most likely put the cursor in front of a character for the purpose of deleting the one in front.
                    // Mark that a dash deletion is pending, so afterTextChange can remove one before the dash at that location.
                    deletePending = true;
                    deletePosition = start;
                    cursorAfterDash = selectionStart2 == start + 1;
                } else {
                    deletePending = false;
                }
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public final synchronized void afterTextChanged(Editable s) {
        // Both helpers behave the same; the per-kind difference lives in formatDashes.
        switch (this.kind) {
            case 0:
                removeDashBeforeZipFormat(s);
                break;
            default:
                removeDashBeforeFormat(s);
                break;
        }
    }
}
