package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class DrawableIds {
    public static int captcha_tip = R.drawable.captcha_tip;
}
