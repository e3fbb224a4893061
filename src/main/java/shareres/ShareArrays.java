package shareres;

import com.jalsalia.vswxk.R;

/**
 * Arrays from the app R class, held in static fields that are not final.
 */
public abstract class ShareArrays {
    public static int CHANNEL_ICONS = R.array.CHANNEL_ICONS;
    public static int CHANNEL_NAMES = R.array.CHANNEL_NAMES;
}
