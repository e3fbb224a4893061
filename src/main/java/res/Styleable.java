package res;

import com.jalsalia.vswxk.R;

/**
 * Styleable attribute arrays and indexes from the app R class, held in static fields that are not final.
 */
public abstract class Styleable {
    public static int[] RCAttrs = R.styleable.RCAttrs;
    public static int RCAttrs_clipBackground = R.styleable.RCAttrs_clipBackground;
    public static int RCAttrs_roundAsCircle = R.styleable.RCAttrs_roundAsCircle;
    public static int RCAttrs_roundCorner = R.styleable.RCAttrs_roundCorner;
    public static int RCAttrs_roundCornerBottomLeft = R.styleable.RCAttrs_roundCornerBottomLeft;
    public static int RCAttrs_roundCornerBottomRight = R.styleable.RCAttrs_roundCornerBottomRight;
    public static int RCAttrs_roundCornerTopLeft = R.styleable.RCAttrs_roundCornerTopLeft;
    public static int RCAttrs_roundCornerTopRight = R.styleable.RCAttrs_roundCornerTopRight;
    public static int RCAttrs_strokeColor = R.styleable.RCAttrs_strokeColor;
    public static int RCAttrs_strokeWidth = R.styleable.RCAttrs_strokeWidth;
}
