package res;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class ResourceLayouts {
    public static int layoutMaterialDefaultEdit = R.layout.layout_material_default_edit;
    public static int layoutMaterialEditCell = R.layout.layout_material_edit_cell;
    public static int layoutMaterialEditSelector = R.layout.layout_material_edit_selector;
    public static int layout_grid_choose_expand = R.layout.layout_grid_choose_expand;
    public static int layout_search_filter_cate = R.layout.layout_search_filter_cate;
}
