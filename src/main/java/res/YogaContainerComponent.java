package res;

import com.jalsalia.vswxk.R;

/**
 * Dimensions from the app R class, held in static fields that are not final.
 */
public abstract class YogaContainerComponent {
    public static int brandItemSpace = R.dimen.brandItemSpace;
    public static int brandItemWidth = R.dimen.brandItemWidth;
    public static int choose_grid_height = R.dimen.choose_grid_height;
    public static int grid_left_right_space = R.dimen.grid_left_right_space;
    public static int grid_top_space = R.dimen.grid_top_space;
    public static int search_choose_header_height = R.dimen.search_choose_header_height;
    public static int search_choose_header_top_space = R.dimen.search_choose_header_top_space;
}
