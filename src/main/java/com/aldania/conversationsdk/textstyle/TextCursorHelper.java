package com.aldania.conversationsdk.textstyle;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TextCursorHelper {

    /**
     * Swaps the cursor drawable of the given EditText. A null drawable leaves the cursor
     * unchanged, and any failure is only printed, so the default cursor stays.
     */
    public static void applyCursorDrawable(EditText editText, Drawable drawable) {
        // If drawable is null, return, which means we don't need to change the cursor style
        if (drawable == null) {
            return;
        }

        try {
            // API 29 and above have a public setter; older releases are reached through private
            // TextView fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10 (Q) and above
                editText.setTextCursorDrawable(drawable);
            } else { // For older versions
                // Get the mCursorDrawableRes field of TextView
                Field cursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorDrawableResField.setAccessible(true);  // Allow access to private fields
                // Get the mEditor object of TextView
                Field editorField = TextView.class.getDeclaredField("mEditor");
                editorField.setAccessible(true);
                Object editor = editorField.get(editText);
                // Set the mCursorDrawable property of Editor
                if (editor != null) {
                    Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
                    cursorDrawableField.setAccessible(true);
                    // The Editor field holds an array, so both slots get the same drawable.
                    cursorDrawableField.set(editor, new Drawable[]{drawable, drawable});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
