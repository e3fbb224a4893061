package app.res;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutIds {
    public static int posterStyle5 = R.layout.poster_style5;
    public static int posterStyle6 = R.layout.poster_style6;
}
