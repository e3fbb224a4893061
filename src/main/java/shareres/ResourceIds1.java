package shareres;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ResourceIds1 {
    public static int resourceIcon = R.id.resourceIcon;
    public static int resourceTitle = R.id.resourceTitle;
}
