package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutIds {
    public static int captcha2 = R.layout.captcha2;
}
