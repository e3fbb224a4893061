/*
 * Holds process-wide settings as public static fields, with small getters that turn them into
 * values other code reads: channel type and ui style, landing url, api mode, the share tag and the
 * hot word result. Callers read and write the fields directly, without locking. The file also
 * flattens advert groups into one list and applies a status bar color to an activity, logging any
 * failure.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AppGlobalConfig{

    public static String refreshType = "0";
    public static String landingUrl = "";
    public static String sourceType = "0";

    public static boolean isDebugEnabled;

    public static boolean isNotifyEnabled;
    public static boolean isNotifyOn() {
        return isNotifyEnabled;
    }

    public static String pageTitle = "";

    public static boolean isTestMode;
    /**
     * Maps two flags to a code: in test mode a new user gives "4" and any other user "2"; in
     * normal mode they give "3" and "1". With the defaults (isTestMode false, isNewUserFlag true)
     * the result is "3".
     */
    public static String getChannelType() {
        if (isTestMode) {
            return isNewUserFlag ?  "4" : "2";
        } else {
            return isNewUserFlag ? "3" : "1";
        }
    }

    public static boolean isSwitchOpen = false;

    /** The share tag follows the global switch. */
    public static boolean isShareTagEnabled() {
        return isSwitchOpen;
    }

    /** The ui_style reported with list events is the channel type. */
    public static String getUiStyle() {
        // Returns the same value as getChannelType, so the two always change together.
        return getChannelType();
    }

    public static boolean useNewStyle;

    public static boolean doubleColumn;

    /** True while goods lists show two columns (waterfall) instead of one row per item. */
    public static boolean isDoubleColumn(Context context) {
        return doubleColumn;
    }

    public static boolean isBigScreenMode;

    /** Comma-separated order of the share tabs ("poster", "link", ...); empty keeps the default. */
    public static String shareOrder = "";

    public static String appHomeVersion = "";

    public static boolean isSwitch3645On(){
        return com.jalsalia.vswxk.base.operationswitch.SwitchManager.getInstance().getSwitchById("3645");
    }

    public static boolean isNewUserFlag = true;
    public static String getLandingUrl() {
        // A non-empty landingUrl set at run time wins; otherwise a built-in fallback page is
        // returned.
        if (!TextUtils.isEmpty(landingUrl)) {
            return landingUrl;
        }
        return "https://mst.shop.example/guide.php?wapid=mst_100147665&_src=mst&extra_banner=115147665&nova=1&nova_platform=1&mst_page_type=guide";
    }

    public static boolean isOperationFlagOne() {
        // False with the default empty operationFlag.
        return TextUtils.equals("1", operationFlag);
    }

    public static String apiVersion = "V2";

    public static boolean isV2Mode() {
        // True with the default apiVersion until another value is assigned.
        return TextUtils.equals(apiVersion, "V2");
    }

    public static String channelCode = "3";

    public static String cachedToken = "";

    public static String deviceId;
    public static String sessionId;

    public static int maxHotWordCount = 200;

    public static List flattenAdverts(List<AdPositionData.AdvertGroup> data) {
        List DataTemplateinfo = new ArrayList<>();
        // Only the first group is read: each row's advertList is appended in order, and null or
        // empty lists are skipped. Null or empty input gives an empty list. Example: rows holding
        // [a, b], null and [c] give [a, b, c].
        if (data != null && data.size() > 0) {
            List<AdPositionData.AdGroupRow> adGroupRowData = data.get(0).adGroupRowList;
            for(int i = 0; i < adGroupRowData.size(); ++i){
                List list = adGroupRowData.get(i).advertList;
                if(list != null && list.size() > 0){
                    DataTemplateinfo.addAll(list);
                }
            }
        }
        return DataTemplateinfo;

    }

    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d{5,20}");

    /**
     * Null until setHotWordResult is called; the accessors below set and read it.
     */
    private static HotWordAndSearchDiscoverResult hotWordResult;
    public static HotWordAndSearchDiscoverResult getHotWordResult() {
        return hotWordResult;
    }

    public static void setHotWordResult(HotWordAndSearchDiscoverResult result) {
        hotWordResult = result;
    }

    public static String operationFlag = "";

    public static void applyWindowFlags(Activity wrapper, int color, boolean isLightMode) {
        // A null activity is a no-op, and exceptions from StatusBarHelper are logged, not
        // rethrown.
        if(wrapper == null){
            return;
        }
        try {
            StatusBarHelper.setStatusBarColorCompat(wrapper, color, isLightMode);
        } catch (Exception ex) {
            VSLog.error(AppGlobalConfig.class, ex);
        }
    }

    public static boolean isNetworkAvailable(Context context){
        return isTestMode ? true : (context == null ? false : DisplayUtils.isWideScreen(context));
    }
}
