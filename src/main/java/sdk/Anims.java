package sdk;

import com.jalsalia.vswxk.R;

/**
 * Animations from the app R class, held in static fields that are not final.
 */
public abstract class Anims {
    public static int enterAnim = R.anim.enter_anim;
}
