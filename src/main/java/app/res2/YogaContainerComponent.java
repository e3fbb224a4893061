package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Dimensions from the app R class, held in static fields that are not final.
 */
public abstract class YogaContainerComponent {
    public static int spaceBetweenContainer = R.dimen.spaceBetweenContainer;
}
