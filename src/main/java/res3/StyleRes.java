package res3;

import com.jalsalia.vswxk.R;

/**
 * Styles from the app R class, held in static fields that are not final.
 */
public abstract class StyleRes {
    public static int input_dialog_style = R.style.input_dialog_style;
}
