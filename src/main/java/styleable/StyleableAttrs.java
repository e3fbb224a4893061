package styleable;

import com.jalsalia.vswxk.R;

/**
 * Styleable attribute arrays and indexes from the app R class, held in static fields that are not final.
 */
public abstract class StyleableAttrs {
    public static int[] GradientTextView = R.styleable.GradientTextView;
    public static int[] RCAttrs = R.styleable.RCAttrs;
}
