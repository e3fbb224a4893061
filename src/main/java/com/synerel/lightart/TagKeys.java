package com.synerel.lightart;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class TagKeys {
    public static int HORIZONTAL_SCROLL = R.id.HORIZONTAL_SCROLL;
    public static int IGNORE_OFFSET = R.id.IGNORE_OFFSET;
    public static int IMAGE_URL = R.id.IMAGE_URL;
    public static int IMG_LOAD_TIME = R.id.IMG_LOAD_TIME;
    public static int ITEM_INDEX = R.id.ITEM_INDEX;
    public static int POSITION = R.id.POSITION;
    public static int PTR_LAYOUT = R.id.PTR_LAYOUT;
    public static int RECYCLER_VIEW = R.id.RECYCLER_VIEW;
    public static int VERTICAL_SCROLL = R.id.VERTICAL_SCROLL;
    public static int YOGA_NODE = R.id.YOGA_NODE;
    public static int componentKey = R.id.componentKey;
    public static int wrapperKey = R.id.wrapperKey;
}
