package resources;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class Drawables {
    public static int avatar_placeholder = R.drawable.avatar_placeholder;
    public static int avatar_placeholder_large = R.drawable.avatar_placeholder_large;
    public static int goods_empty_bg = R.drawable.goods_empty_bg;
    public static int hot_word_bg = R.drawable.hot_word_bg;
    public static int hot_word_icon = R.drawable.hot_word_icon;
    public static int ic_material_selected = R.drawable.ic_material_selected;
    public static int ic_material_unselected = R.drawable.ic_material_unselected;
    public static int material_placeholder = R.drawable.material_placeholder;
    public static int price_bg = R.drawable.price_bg;
    public static int price_bg_compact = R.drawable.price_bg_compact;
    public static int signFailedAnimation = R.drawable.sign_failed_animation;
    public static int signSuccessAnimation = R.drawable.sign_success_animation;
}
