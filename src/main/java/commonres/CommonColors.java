package commonres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class CommonColors {
    public static int dn_F03867_98354E = R.color.dn_F03867_98354E;
    public static int dn_F03867_CC2455 = R.color.dn_F03867_CC2455;
    public static int list_row_odd = R.color.list_row_odd;
    public static int moreText = R.color.moreText;
}
