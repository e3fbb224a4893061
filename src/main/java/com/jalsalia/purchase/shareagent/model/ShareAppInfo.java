/*
 * Plain holder for a share target's id, integer icon, title and enabled flag.
 */
package com.jalsalia.purchase.shareagent.model;

public class ShareAppInfo {

    public int mId;

    public int mAppIcon;

    public String mAppTitle;

    public int mAppIconDisable;

    public boolean mEnable;

}
