/*
 * Text view that applies a font loaded from the app's assets through LptTypefaces. Both
 * constructors use the light font by default, the XML constructor taking the customFont attribute
 * instead when it is set, and the public setters switch the font weight later.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.solretix.greendot.R;

public class LptTextView extends AppCompatTextView {

    public LptTextView(Context context) {
        super(context);
        applyFont(context, "Roboto-Light");
    }

    public LptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Edit mode is the layout editor preview, where the attribute lookup and the asset font
        // load are skipped.
        if (!this.isInEditMode()) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LptTextView);
            final String customFontAsset = array.getString(R.styleable.LptTextView_customFont);

            if (customFontAsset == null)
                applyFont(context, "Roboto-Light");
            else
                applyFont(context, customFontAsset);

            array.recycle();
        }
    }

    public final void applyFont(final Context context, final String customFontAsset) {
         // The bare name is turned into an asset path by LptTypefaces; if loading fails it returns
         // null and the current typeface stays.
         final Typeface customFont = LptTypefaces.loadTypeface(context, customFontAsset);

        if (customFont != null)
            this.setTypeface(customFont);
    }

    public void setDefaultDinFont(final Context context) {
        applyFont(context, "Roboto-Light");
    }

    public void setFontRegular(final Context context) {
        applyFont(context, "Roboto-Regular");
    }

    public void setFontBold(final Context context) {
        applyFont(context, "Roboto-Bold");
    }
}
