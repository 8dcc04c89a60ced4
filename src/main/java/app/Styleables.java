package app;

import com.solretix.greendot.R;

/**
 * Attribute arrays of custom views, pointing at the generated R.styleable arrays.
 */
public final class Styleables {

    /** 0/1 bottom height/width, 2/3 left, 4/5 right, 6/7 top. */
    public static final int[] DrawableSizeStyleable = R.styleable.MaskablePasswordEditText;

    /** 0 step count, 1 current step. */
    public static final int[] INDICATOR_STYLEABLE = R.styleable.ProgressLine;

    private Styleables() {
    }
}
