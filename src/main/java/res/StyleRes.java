package res;

import com.jalsalia.vswxk.R;

/**
 * Styles from the app R class, held in static fields that are not final.
 */
public abstract class StyleRes {
    public static int dialogStyle = R.style.dialogStyle;
    public static int dialog_theme = R.style.dialog_theme;
}
