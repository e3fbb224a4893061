package res;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class DialogCallback {
    public static int miniProgramThumb = R.drawable.mini_program_thumb;
    public static int webpageThumb = R.drawable.webpage_thumb;
}
