/*
 * Keeps home-screen settings in mutable static fields that any caller can read or overwrite, along
 * with a few helpers built on them. The mode flags feed getModeCode, guideUrl and guideFlag feed
 * the guide getters, and apiVersion feeds isApiV2. flattenAdverts and setWindowFlag read none of
 * these fields.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.app.Activity;
import android.text.TextUtils;

import com.jalsalia.vswxk.base.utils.WindowUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class HomeUtil {

    /**
     * With the defaults (isAltMode false, isDefaultMode true) getModeCode returns "3".
     */
    public static boolean isAltMode;
    public static boolean isDefaultMode = true;
    public static String sourceType = "2";
    public static String apiVersion = "V2";

    public static String appVersion;
    public static String channelCode;
    public static boolean isFirstLaunch;

    public static String hotWordText = "";
    public static String pageIndexText = "0";
    public static String guideUrl = "";
    public static String zeroState = "0";
    public static String guideFlag = "";
    public static int maxAdCount = 200;
    public static boolean enabled = true;
    public static boolean isExperimental;

    /**
     * The last result passed to setHotWordResult; it stays null until a caller sets it.
     */
    private static HotWordAndSearchDiscoverResult hotWordResult;

    public static HotWordAndSearchDiscoverResult getHotWordResult() {
        return hotWordResult;
    }

    public static void setHotWordResult(HotWordAndSearchDiscoverResult hotWordResult) {
        HomeUtil.hotWordResult = hotWordResult;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HomeListSwitch {
    }

    /**
     * 列表样式码，由 isAltMode 与 isDefaultMode 组合得出 "1" ~ "4"
     **/
    public static String getModeCode() {
        String code;
        // For example, isAltMode true and isDefaultMode false gives "2".
        if (isAltMode) {
            code = isDefaultMode ? "4" : "2";
        } else {
            code = isDefaultMode ? "3" : "1";
        }
        return code;
    }

    public static String getGuideUrl() {
        // A null or empty guideUrl falls back to the fixed URL below.
        if (!TextUtils.isEmpty(guideUrl)) {
            return guideUrl;
        }
        return "https://mst.synerel.com/0OrAMGR-FDBBKeqVnPgInQ.php?wapid=mst_100147665&_src=mst&extra_banner=115147665&nova=1&nova_platform=1&mst_page_type=guide";
    }

    public static boolean isGuideFlag() {
        // TextUtils.equals tolerates null, so an unset flag simply reads as false.
        return TextUtils.equals(guideFlag, "1");
    }

    public static boolean isApiV2() {
        // The match is exact and case-sensitive, so "v2" does not count.
        return TextUtils.equals(apiVersion, "V2");
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static List flattenAdverts(List adverts) {
        List all = new ArrayList();
        // Null or empty input yields an empty list, never null.
        if (adverts != null && adverts.size() > 0) {
            // Only the first group is read; later elements are ignored.
            AdPositionData.AdvertGroup data = (AdPositionData.AdvertGroup) adverts.get(0);
            List<AdPositionData.AdGroupRow> rows = data.adGroupRowList;
            // Rows are concatenated in order, so rows with [a, b], null and [c] give [a, b, c].
            for (int i = 0; i < rows.size(); i++) {
                List list = rows.get(i).advertList;
                if (list != null && list.size() > 0) {
                    all.addAll(list);
                }
            }
        }
        return all;
    }

    public static void setWindowFlag(Activity context, int bits, boolean on) {
        // A null activity is a silent no-op.
        if (context == null) {
            return;
        }

        // Failures are logged and swallowed, so callers never see an exception here.
        try {
            WindowUtils.setWindowFlag(context, bits, on);
        } catch (Exception e) {
            VSLog.error(HomeUtil.class, e);
        }
    }

    private static final Pattern numberPattern = Pattern.compile("\\d{5,20}");

}
