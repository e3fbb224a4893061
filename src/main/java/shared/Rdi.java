package shared;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class Rdi {
    public static int gift1 = R.color.gift1;
}
