package appres;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class Strings {
    public static int goodsListDescDefault = R.string.goodsListDescDefault;
}
