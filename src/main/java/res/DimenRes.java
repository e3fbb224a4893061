package res;

import com.jalsalia.vswxk.R;

/**
 * Dimensions from the app R class, held in static fields that are not final.
 */
public abstract class DimenRes {
    public static int strokeWidth = R.dimen.strokeWidth;
}
