/*
 * Text view that copies its whole text to the clipboard on a long press and confirms with a toast.
 * The constructor reads the toast text and an optional font name from XML attributes, and applies
 * the font through LptTypefaces when one loads. When the toast text is missing, it falls back to a
 * default string resource. The long-click listener reads copyToastText at click time, so a value
 * assigned to the public field later is the one shown.
 */
package com.aldania.core.extension.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.extension.LptTypefaces;
import com.aldania.core.util.LptUtil;

import logging.AppLogger;

public class LongClickCopyTextView extends TextView {

    public LongClickCopyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongClickCopyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LongClickCopyTextView);

        String fontName = null;
        try {
            // A RuntimeException while reading is logged and keeps whatever was read before it;
            // recycle still runs in finally.
            copyToastText = a.getString(R.styleable.LongClickCopyTextView_copyToastText);
            fontName = a.getString(R.styleable.LongClickCopyTextView_copyFontName);
        } catch (RuntimeException e) {
            AppLogger.debug(e.getMessage());
        } finally {
            a.recycle();
        }

        if (fontName != null) {
            // A null typeface leaves the view's existing typeface unchanged.
            Typeface typeface = LptTypefaces.loadTypeface(context, fontName);

            if (typeface != null) {
                setTypeface(typeface);
            }
        }

        // Uses the default toast string whenever LptUtil.isNullOrEmpty accepts the value read from
        // the attributes.
        if (LptUtil.isNullOrEmpty(copyToastText)) {
            copyToastText = context.getString(R.string.toast_long_click_text_view_default);
        }

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                Context context = getContext();

                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                // Without a clipboard service there is no copy and no toast.
                if (clipboardManager != null) {
                    // Plain-text clip with an empty label, holding the text shown at the moment of
                    // the long press.
                    ClipData clipData = ClipData.newPlainText("", ((TextView)v).getText());
                    clipboardManager.setPrimaryClip(clipData);

                    Toast.makeText(context, copyToastText, Toast.LENGTH_SHORT).show();
                }

                // Consumes the long press in every case, so no further long-click handling
                // follows.
                return true;
            }
        });
    }

    /**
     * Toast message; assigned in the constructor and read on each long press.
     */
    public String copyToastText;
}
