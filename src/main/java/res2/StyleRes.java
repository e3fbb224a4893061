package res2;

import com.jalsalia.vswxk.R;

/**
 * Styles from the app R class, held in static fields that are not final.
 */
public abstract class StyleRes {
    public static int dialog_style = R.style.dialog_style;
}
