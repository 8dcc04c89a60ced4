/*
 * Swaps view fonts for Roboto faces loaded from app assets, choosing a weight and style that match
 * each view's current typeface and the bold or italic spans in its text. applyFontRecursive walks
 * a view tree. LptTextView, LptButton and EditText get the light family; other TextViews get
 * regular, bold, italic or bold-italic. StyleSpans in SpannedString text are replaced with
 * CustomTypefaceSpan carrying the matching face. Every face comes through getTypeface, which loads
 * each asset on first request and keeps it in a static map.
 */
package com.aldania.core.activity.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.span.CustomTypefaceSpan;
import com.aldania.core.extension.span.SpanHelper;
import com.aldania.core.extension.span.StyleSpanInfo;

import java.util.EnumMap;
import java.util.Stack;

public final class UpgradeFont
{
    /**
     * Keyed by FontType, filled lazily by getTypeface and never cleared.
     */
    public static final EnumMap<FontType, Typeface> typefaceCache;

    public static Typeface getTypeface(Context ctx, FontType fontType) {

        // createFromAsset throws a RuntimeException if the asset path does not exist.
        if (!typefaceCache.containsKey(fontType)) {
            typefaceCache.put(fontType, Typeface.createFromAsset(ctx.getAssets(), fontType.path));
        }
        return typefaceCache.get(fontType);
    }

    public static void setBoldTypeface(Context ctx, TextView tv) {
        tv.setTypeface(getTypeface(ctx, FontType.BOLD));
    }

    public static void setNormalTypeface(Context ctx, TextView tv) {
        tv.setTypeface(getTypeface(ctx, FontType.NORMAL));
    }

    public static void applyFontRecursive(Context ctx, View v) {
        // Containers never get a font themselves; only leaf views are restyled.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); ++i) {
                View child = ((ViewGroup) v).getChildAt(i);
                applyFontRecursive(ctx, child);
            }
        } else {
            // LptTextView, LptButton and EditText are TextViews too, so they must be tested before
            // the generic TextView branch, or they would get the regular family instead of light.
            if (v instanceof LptTextView) {
                setLightTypeface(ctx, (LptTextView) v);
            } else if (v instanceof LptButton) {
                setLightTypeface(ctx, (LptButton) v);
            } else if (v instanceof EditText) {
                setLightTypeface(ctx, (EditText) v);
            } else if (v instanceof TextView) {
                // A null typeface, or any style other than the three listed, keeps NORMAL.
                FontType fontType = FontType.NORMAL;
                Typeface originalTf = ((TextView) v).getTypeface();
                if (originalTf != null) {
                    switch (originalTf.getStyle()) {
                        case Typeface.BOLD:
                            fontType = FontType.BOLD;
                            break;
                        case Typeface.ITALIC:
                            fontType = FontType.ITALIC;
                            break;
                        case Typeface.BOLD_ITALIC:
                            fontType = FontType.BOLD_ITALIC;
                            break;
                        default:
                            fontType = FontType.NORMAL;
                            break;
                    }
                }
                ((TextView) v).setTypeface(getTypeface(ctx, fontType));
                final CharSequence viewText = ((TextView) v).getText();
                // Only immutable SpannedString text is reworked. Plain strings and SpannableString
                // text keep just the view-level face.
                if (viewText instanceof SpannedString) {
                    StyleSpan[] spans = ((SpannedString) viewText).getSpans(0, viewText.length(), StyleSpan.class);
                    SpannableString spannableString = new SpannableString(viewText);
                    if (spans.length > 0) {
                        // A bold span nested in an italic one (or the reverse) becomes bold-italic.
                        Stack<StyleSpanInfo> boldItalicStack = new Stack<>();
                        for (final StyleSpan s : spans) {
                            int style = s.getStyle();
                            switch (style) {
                                case Typeface.BOLD:
                                case Typeface.ITALIC: {
                                    int start = spannableString.getSpanStart(s);
                                    int end = spannableString.getSpanEnd(s);
                                    int flag = spannableString.getSpanFlags(s);
                                    StyleSpanInfo ssi = new StyleSpanInfo(start, end, flag, s.getStyle());
                                    if (boldItalicStack.size() == 0) {
                                        boldItalicStack.push(ssi);
                                    } else {
                                        StyleSpanInfo top = boldItalicStack.peek();
                                        // A span lying within the top span's range is nested.
                                        // Given italic 0–10 and then bold 3–6, the bold span
                                        // becomes BOLD_ITALIC and is pushed. A nested span of the
                                        // same style is neither replaced nor pushed.
                                        if (top.start <= start && top.end >= end) {
                                            if (boldItalicStack.size() > 0) {
                                                if ((style == Typeface.BOLD && top.style == Typeface.ITALIC) ||
                                                        (style == Typeface.ITALIC && top.style == Typeface.BOLD)) {
                                                    SpanHelper.replaceSpan(spannableString, s, new StyleSpan(Typeface.BOLD_ITALIC));
                                                    boldItalicStack.push(ssi);
                                                }
                                            }
                                        } else {
                                            // else clear&push
                                            boldItalicStack.clear();
                                            boldItalicStack.push(ssi);
                                        }
                                    }
                                }
                                // BOLD and ITALIC fall through to this break. Other styles,
                                // including BOLD_ITALIC spans already in the text, are left to the
                                // second pass.
                                default:
                                    break;
                            }
                        }
                        // Spans are re-read from the copy so the BOLD_ITALIC spans just created
                        // are used in place of the ones they replaced.
                        spans = spannableString.getSpans(0, viewText.length(), StyleSpan.class);
                        FontType currentFontType;
                        for (final StyleSpan s : spans) {
                            switch (s.getStyle()) {
                                case Typeface.BOLD:
                                    currentFontType = FontType.BOLD;
                                    break;
                                case Typeface.BOLD_ITALIC:
                                    currentFontType = FontType.BOLD_ITALIC;
                                    break;
                                case Typeface.ITALIC:
                                    currentFontType = FontType.ITALIC;
                                    break;
                                default:
                                    currentFontType = FontType.NORMAL;
                                    break;
                            }
                            Typeface newTf = getTypeface(ctx, currentFontType);
                            // Each StyleSpan becomes a CustomTypefaceSpan, so that range renders
                            // with the matching Roboto face.
                            SpanHelper.replaceSpan(spannableString, s, new CustomTypefaceSpan(newTf));
                        }
                        ((TextView) v).setText(spannableString);
                    }
                }
            }
        }
    }

    public static void setLightTypeface(Context ctx, TextView tv) {
        Typeface originalTf = tv.getTypeface();
        // Only a plain ITALIC view maps to light italic. Bold and bold-italic views become plain
        // light.
        final FontType fontType = originalTf != null &&
                originalTf.getStyle() == Typeface.ITALIC ? FontType.LIGHT_ITALIC : FontType.LIGHT;
        tv.setTypeface(getTypeface(ctx, fontType));
        CharSequence text = tv.getText();
        if (text instanceof SpannedString) {
            StyleSpan[] spans = ((SpannedString) text).getSpans(0, text.length(), StyleSpan.class);
            SpannableString spannableString = new SpannableString(text);
            if (spans.length > 0) {
                StyleSpan[] toBeReplacedSpans = spannableString.getSpans(0, text.length(), StyleSpan.class);
                for (final StyleSpan s : toBeReplacedSpans) {
                    // Every StyleSpan becomes light or light italic, so bold spans lose their
                    // weight in this family.
                    Typeface newTf = getTypeface(ctx, s.getStyle() == Typeface.ITALIC ? FontType.LIGHT_ITALIC : FontType.LIGHT);
                    SpanHelper.replaceSpan(spannableString, s, new CustomTypefaceSpan(newTf));
                }
                tv.setText(spannableString);
            }
        }
    }

    /**
     * Each constant carries the asset path of its font file, relative to the app's assets folder.
     */
    public enum FontType {
        BOLD("fonts/Roboto-Bold.ttf"),
        BOLD_ITALIC("fonts/Roboto-BoldItalic.ttf"),
        NORMAL("fonts/Roboto-Regular.ttf"),
        ITALIC("fonts/Roboto-Italic.ttf"),
        LIGHT("fonts/Roboto-Light.ttf"),
        LIGHT_ITALIC("fonts/Roboto-LightItalic.ttf"),
        BLACK("fonts/Roboto-Black.ttf");

        public final String path;

        FontType(String path) {
            this.path = path;
        }
    }

    static {
        // Creates the empty cache when the class is initialized, before any getTypeface call can
        // use it.
        typefaceCache = new EnumMap<>(FontType.class);
    }
}
