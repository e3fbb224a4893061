package res;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class Layout {
    public static int pop_good_detail_bubble = R.layout.pop_good_detail_bubble;
}
