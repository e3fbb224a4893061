package icons;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class PushIconIds {
    public static int normal = R.drawable.normal;
    public static int white = R.drawable.white;
}
