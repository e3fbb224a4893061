/*
 * Plain mutable holder for one share target's id, icons, title, enabled flag and share material.
 */
package com.jalsalia.purchase.shareagent.model;

public class CommonShareAppInfo {

    public int mId;

    public String mAppIcon;

    public String mAppTitle;

    public int mAppIconDisable;

    public int mLocalAppIcon;

    public boolean mEnable;

    public AdpCommonShareModel.AdpCommonShareMaterialModel shareMaterial;
}
