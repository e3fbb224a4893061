package appres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class AppColors {
    public static int doubleAllowanceText = R.color.doubleAllowanceText;
}
