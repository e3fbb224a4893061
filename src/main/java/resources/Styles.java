package resources;

import com.jalsalia.vswxk.R;

/**
 * Styles from the app R class, held in static fields that are not final.
 */
public abstract class Styles {
    public static int common_dialog = R.style.common_dialog;
}
