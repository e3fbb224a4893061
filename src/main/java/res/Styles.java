package res;

import com.jalsalia.vswxk.R;

/**
 * Styles from the app R class, held in static fields that are not final.
 */
public abstract class Styles {
    public static int dialog_window_animation = R.style.dialog_window_animation;
    public static int monthCalendarDialog = R.style.monthCalendarDialog;
    public static int windowAnim = R.style.windowAnim;
}
