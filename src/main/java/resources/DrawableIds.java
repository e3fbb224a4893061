package resources;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class DrawableIds {
    public static int qdCoverChecked = R.drawable.qd_cover_checked;
    public static int qdCoverUnchecked = R.drawable.qd_cover_unchecked;
    public static int qdPictureEmpty = R.drawable.qd_picture_empty;
}
