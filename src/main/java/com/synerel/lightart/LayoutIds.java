package com.synerel.lightart;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutIds {
    public static int SECTION_LIST = R.layout.section_list;
}
