package res;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class Id {
    public static int iv_close = R.id.iv_close;
}
