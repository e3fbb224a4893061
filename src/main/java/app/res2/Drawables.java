package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class Drawables {
    public static int bg_hot_word_highlight = R.drawable.bg_hot_word_highlight;
    public static int bg_hot_word_normal = R.drawable.bg_hot_word_normal;
    public static int ic_eye_closed = R.drawable.ic_eye_closed;
    public static int ic_eye_open = R.drawable.ic_eye_open;
    public static int ic_hot_word_marker = R.drawable.ic_hot_word_marker;
    public static int ic_list_folder_folded = R.drawable.ic_list_folder_folded;
    public static int ic_list_folder_unfolded = R.drawable.ic_list_folder_unfolded;
}
