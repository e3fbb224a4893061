package shareres;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class ShareDrawables {
    public static int saveImageIcon = R.drawable.save_image_icon;
}
