package res;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class LocalDrawables {
    public static int image1531301363879 = R.drawable.image1531301363879;
    public static int image1531301431219 = R.drawable.image1531301431219;
}
