package res;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class AppDrawables {
    public static int bg_follow_button = R.drawable.bg_follow_button;
    public static int bg_followed_button = R.drawable.bg_followed_button;
    public static int bg_grade_1 = R.drawable.bg_grade_1;
    public static int bg_grade_2 = R.drawable.bg_grade_2;
    public static int bg_grade_3 = R.drawable.bg_grade_3;
    public static int bg_grade_4 = R.drawable.bg_grade_4;
    public static int bg_grade_5 = R.drawable.bg_grade_5;
    public static int bg_grade_6 = R.drawable.bg_grade_6;
    public static int bg_grade_7 = R.drawable.bg_grade_7;
    public static int bg_grade_default = R.drawable.bg_grade_default;
}
