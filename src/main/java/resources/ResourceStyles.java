package resources;

import com.jalsalia.vswxk.R;

/**
 * Styles from the app R class, held in static fields that are not final.
 */
public abstract class ResourceStyles {
    public static int window_animation = R.style.window_animation;
}
