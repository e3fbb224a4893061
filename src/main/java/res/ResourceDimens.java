package res;

import com.jalsalia.vswxk.R;

/**
 * Dimensions from the app R class, held in static fields that are not final.
 */
public abstract class ResourceDimens {
    public static int grid_line_height = R.dimen.grid_line_height;
    public static int header_view_height = R.dimen.header_view_height;
    public static int last_line_bottom_space = R.dimen.last_line_bottom_space;
    public static int line_bottom_space = R.dimen.line_bottom_space;
}
