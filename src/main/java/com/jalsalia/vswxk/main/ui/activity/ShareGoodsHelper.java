/*
 * Static share helpers ignore the fragment actions they receive. The title, content, image and URL
 * lookups return empty strings, the enabled check returns true, and listener binding has an empty
 * body, so nothing is attached.
 */
package com.jalsalia.vswxk.main.ui.activity;

public abstract  class ShareGoodsHelper {
    public static String getShareTitle(ShareGoodsBaseActivity.ShareFragmentActions fragmentActions){
        return "";
    }

    public static String getShareContent(ShareGoodsBaseActivity.ShareFragmentActions fragmentActions){
        return "";
    }

    public static String getShareImage(ShareGoodsBaseActivity.ShareFragmentActions fragmentActions){
        return "";
    }

    public static String getShareUrl(ShareGoodsBaseActivity.ShareFragmentActions fragmentActions){
        return "";
    }

    public static boolean isShareEnabled(ShareGoodsBaseActivity.ShareFragmentActions fragmentActions){
        return true;
    }

    public static void bindShareListener(ShareGoodsBaseActivity.ShareFragmentActions fragmentActions, ShareGoodsBaseActivity.ShareStartListener shareStartListener){

    }
}
