package res;

import com.jalsalia.vswxk.R;

/**
 * Arrays from the app R class, held in static fields that are not final.
 */
public abstract class Arrays {
    public static int bankNames = R.array.bankNames;
}
