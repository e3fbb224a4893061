package resource;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class Layouts {
    public static int dordaNorLowestHistory = R.layout.dorda_nor_lowest_history;
}
