/*
 * Helpers for product sharing. One builds the text to copy: the product name, its price wrapped in
 * currency strings from resources and, when present, a purchase link. The other starts
 * ShareCreateActivity with the product parameters packed into one extra.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.model.entity.ShareParamEntity;
import com.jalsalia.vswxk.main.ui.activity.ShareCreateActivity;

public class ShareMidPagUtil {
    public static String getShareCommendText(ShareInfoNewEntity mShareInfoNewEntity,Context context){
        StringBuilder builder = new StringBuilder();
        // The entity must not be null, and a null name or price appears as the text null. Example:
        // name X and price 99 give X, newline, the price label, sign, 99, unit, newline, then the
        // link line when cpsUrl is non-empty.
        builder.append(mShareInfoNewEntity.name + "\n")
                .append("唯品价：")
                .append(context.getString(R.string.RMB_SIGN) + mShareInfoNewEntity.vipPrice + context.getString(R.string.RMB))
                .append("\n");
        ShareInfoNewEntity.ShareInfo _shareInfo = mShareInfoNewEntity.shareInfo;
        if (_shareInfo != null) {
            if (!TextUtils.isEmpty(_shareInfo.cpsUrl)) {
                builder.append("抢购链接：")
                        .append(_shareInfo.cpsUrl);
            }
        }
        return builder.toString();
    }


    public static void shareMidPage(Context _context,String productUrl, String productId, String schemeCode,String origin,String adCode) {
        Intent intent = new Intent(_context, ShareCreateActivity.class);
        ShareParamEntity shareParamEntity = new ShareParamEntity();
        shareParamEntity.landUrl = productUrl;
        shareParamEntity.goodsId = productId;
        shareParamEntity.schemeCode = schemeCode;
        shareParamEntity.origin_id = origin;
        shareParamEntity.adCode = adCode;
        // The extra key is the string ShareCreateActivity, so the activity must read it back under
        // that same key.
        intent.putExtra("ShareCreateActivity", shareParamEntity);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise Android throws.
        if (!(_context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        _context.startActivity(intent);
    }
}
