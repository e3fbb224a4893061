package anim;

import com.jalsalia.vswxk.R;

/**
 * Styles from the app R class, held in static fields that are not final.
 */
public abstract class AnimStyles {
    public static int dialog_anim = R.style.dialog_anim;
}
