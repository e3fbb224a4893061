package com.synerel.lightart;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ViewTags {
    public static int ITEM_INDEX = R.id.ITEM_INDEX;
}
