package res;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class AppColors {
    public static int followed_text_color = R.color.followed_text_color;
}
