/*
 * Jump parameters for going home: an index, plus a tab type string expected to be HOME_TOP_TAB_REC
 * or HOME_TOP_TAB_BIG_DAY.
 */
package com.jalsalia.vswxk.main.model.jump;

public class GoHomeJumpEntity extends BaseJumpEntity {
    public static final String HOME_TOP_TAB_REC = "home";//推荐频道
    public static final String HOME_TOP_TAB_BIG_DAY = "dordaNor";//大日频道

    public int homeIndex;
    //推荐频道、大日频道频道 home：推荐Tab dordaNor：大日Tab
    public String homeTabType;
}
