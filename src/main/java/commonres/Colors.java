package commonres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class Colors {
    public static int format_highlight = R.color.format_highlight;
    public static int highlight_text = R.color.highlight_text;
    public static int progressTextColor = R.color.progressTextColor;
    public static int taskNumberTextColor = R.color.taskNumberTextColor;
}
