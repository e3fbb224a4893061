package anim;

import com.jalsalia.vswxk.R;

/**
 * Animations from the app R class, held in static fields that are not final.
 */
public abstract class Anims {
    public static int enter = R.anim.enter;
    public static int exit = R.anim.exit;
}
