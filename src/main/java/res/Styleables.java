package res;

import com.jalsalia.vswxk.R;

/**
 * Styleable attribute arrays and indexes from the app R class, held in static fields that are not final.
 */
public abstract class Styleables {
    public static int[] CountDownViewV2 = R.styleable.CountDownViewV2;
    public static int CountDownViewV2_layoutId = R.styleable.CountDownViewV2_layoutId;
}
