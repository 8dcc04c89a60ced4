package res;

import com.solretix.greendot.R;

/**
 * Attribute arrays of the custom views, read with obtainStyledAttributes. Each one is the
 * generated R.styleable array, so the indexes the views read match the declared attributes.
 */
public final class Styleable {

    /** 0 error background, 1 error color, 2 normal color, 3 background (label) color, 4 hint color. */
    public static final int[] goBankAmountField = R.styleable.GoBankAmountField;

    /** 0 left text, 1 right text, 2/3 selected/unselected background, 4/5 unselected/selected text color. */
    public static final int[] GoBankToggleView = R.styleable.GoBankToggleView;

    /** 0 hanging indent. */
    public static final int[] HangingIndendTextView = R.styleable.HangingIndentTextView;

    public static final int[] HistogramView = R.styleable.HistogramView;

    public static final int[] InputLayout = R.styleable.InputTextView;

    /** 0 font name, 1 toast text. */
    public static final int[] Font = R.styleable.LongClickCopyTextView;

    private Styleable() {
    }
}
