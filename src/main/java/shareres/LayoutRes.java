package shareres;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutRes {
    public static int shareAppItem = R.layout.share_app_item;
}
