/*
 * Picks which home-screen advert dialog to show and records shown adverts per user in key-value
 * storage. pickAdvertToShow works on the current time from SignedParams.getElapsedTime: priority
 * adverts in their time window are returned at once, and other adverts must pass a
 * negative-feedback block (close count and block start date in the cross-process store) and a
 * daily cap of three recorded shows (a JSON object keyed by yyyyMMdd date in the default store).
 * recordShownToday appends to that JSON and clearShowHomeDlgRecord removes it. Every key is
 * suffixed with currentUserKey, so each user keeps separate counters. Any error while picking
 * falls back to the first advert in its time window.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.text.TextUtils;
import android.util.Log;

import app.config.AppConfig;
import app.res3.SessionUtils;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.utils.DateUtils2;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.model.entity.Advert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页广告工具类
 */
public abstract class HomeAdvertDialogUtil {

    /**
     * Read once at class load; it gates only the Log.i call in firstInTimeAdvert.
     */
    private final static boolean logEnabled = AppConfig.getInstance().isSwitchOn();

    /**
     * 将广告设置到打点的参数中
     *
     * @param params    待设置参数的Json对象
     * @param advertObj 要埋点的Advert实例
     */
    public static void addAdvertParams(JsonObject params, Advert advertObj) {
        // Does nothing if either argument is null, and an empty msgId or bizType is left out
        // rather than written as an empty property.
        if (params != null && advertObj != null) {
            if (!TextUtils.isEmpty(advertObj.msgId)) {
                params.addProperty("msg_id", advertObj.msgId);
            }
            if (!TextUtils.isEmpty(advertObj.bizType)) {
                params.addProperty("biz_type", advertObj.bizType);
            }
        }
    }


    /**
     * 从所有广告中获取包含当前时间的广告
     *
     * @param advList 待过滤的广告集
     * @return 包含当前时间的广告
     */
    public static Advert pickAdvertToShow(ArrayList<Advert> advList) {
        // A null or empty list returns null before any storage is read.
        if (CollectionUtils.isEmpty(advList)) {
            return null;
        }

        try {
            // First pass: the first priority advert whose inclusive window contains now wins,
            // skipping both the negative-feedback block and the daily cap.
            for (int i = 0; i < advList.size(); i++) {
                Advert adv = advList.get(i);
                long currentTime = SignedParams.getElapsedTime();
                if (isPriorityAdvert(adv) && adv.startTime <= currentTime && currentTime <= adv.endTime) {
                    return adv;
                }
            }
            // 检查负反馈
            int today_times = KvStore.getCrossProcess().getInt("k_home_marketing_dlg_close" + currentUserKey()); // 负反馈的次数
            // The defaults of 3 closes and 7 days apply only when no config string is stored;
            // optInt yields 0 for a missing key, so a config with only advertCloseTimes 5 gives 5
            // closes and a 0-day block.
            int negative_feedback_times = 3; // 默认是3次负反馈
            int negative_feedback_days = 7; // 屏蔽一段时间7天
            String negative_feedback_config = KvStore.getCrossProcess().getString("wxk_pop_negative_feedback_times");
            if (!TextUtils.isEmpty(negative_feedback_config)) {
                // Malformed config JSON throws here and lands in the catch below, which returns
                // the first in-time advert.
                JSONObject configJson = new JSONObject(negative_feedback_config);
                int advertCloseTimes = configJson.optInt("advertCloseTimes");
                negative_feedback_times = advertCloseTimes;
                int advertShowInterval = configJson.optInt("advertShowInterval");
                negative_feedback_days = advertShowInterval;
            }
            // Once the close count reaches the threshold, the first call only stamps today as the
            // block start and returns null; later calls measure days from that stamp.
            if (today_times >= negative_feedback_times) {
                String date = KvStore.getCrossProcess().getString("k_home_marketing_dlg_close_date" + currentUserKey()); // 被负反馈屏蔽的时间
                if (TextUtils.isEmpty(date)) { // 还没有设置
                    KvStore.getCrossProcess().setString("k_home_marketing_dlg_close_date" + currentUserKey(), todayDateString());
                    return null;
                } else { // 已经设置
                    // The block holds while diffDays is at most the configured days, the boundary
                    // day included; beyond that the counter and stamp are reset and selection
                    // continues in this same call.
                    int diffDays = DateUtils2.daysBetween(formatDate(SignedParams.getElapsedTime()), date);
                    if (diffDays <= negative_feedback_days) { // 屏蔽天数内不弹窗
                        AppLog.debug(HomeAdvertDialogUtil.class, "canShowHomeAdvDlg:already show days " + diffDays);
                        JsonObject obj = new JsonObject();
                        // The tracking event describes the first advert in the list, whether or
                        // not it is inside its time window.
                        obj.addProperty("ad_code", advList.get(0).adCode);
                        obj.addProperty("type", "automation");
                        addAdvertParams(obj, advList.get(0));
                        EventTracker.logActivityWithParam("active_weixiangke_pop_control_from_negative_feedback", obj);
                        return null;
                    } else {
                        // The block has expired, so the close count restarts from 0 and the stamp
                        // is cleared before falling through to the daily-cap check.
                        KvStore.getCrossProcess().setInt("k_home_marketing_dlg_close" + currentUserKey(), 0);
                        KvStore.getCrossProcess().setString("k_home_marketing_dlg_close_date" + currentUserKey(), null);
                    }
                }
            }

            // k_home_marketing_dlg_JS_ + userToken
            String showDlgJsKey = "k_home_marketing_dlg_JS_" + currentUserKey();

            // {"yyyyMMdd":["adCode",...]}
            String showDlgJson = KvStore.getDefault().getString(showDlgJsKey);

            AppLog.debug(HomeAdvertDialogUtil.class, "canShowHomeAdvDlg:" + showDlgJson);
            // No stored record means nothing was shown yet, so the first in-time advert is
            // returned without the cap check.
            if (TextUtils.isEmpty(showDlgJson)) {
                return firstInTimeAdvert(advList);
            }

            // 取出今天已经显示的广告
            JSONObject showDlgJsonObj = new JSONObject(showDlgJson);
            // Only today's array counts; entries under other dates are ignored.
            JSONArray array = showDlgJsonObj.optJSONArray(todayDateString());

            // An empty array means nothing was shown today, so the first in-time advert is
            // returned.
            if (array == null || array.length() == 0) {
                return firstInTimeAdvert(advList);
            }

            // 每天显示达到三次，则不再显示
            if (array.length() >= 3) {
                // Every recorded show counts, repeats of one code included, because
                // recordShownToday appends without removing duplicates; for example, ["A","A","B"]
                // already hits the cap of 3.
                int showCount = array.length();
                AppLog.debug(HomeAdvertDialogUtil.class, "canShowHomeAdvDlg:already show times " + showCount);
                JsonObject obj = new JsonObject();
                obj.addProperty("ad_code", advList.get(0).adCode);
                obj.addProperty("type", "automation");
                addAdvertParams(obj, advList.get(0));
                EventTracker.logActivityWithParam("active_weixiangke_pop_control_from_daily_restriction", obj);
                return null;
            }

            // 从现有的列表中找到一个还没有显示过的
            long currentTime = SignedParams.getElapsedTime();
            // Second pass: returns the first in-window advert with a non-empty adCode that is
            // either priority or not yet in today's array; if all were shown, the method ends at
            // return null.
            for (int i = 0; i < advList.size(); i++) {
                Advert adv = advList.get(i);
                if (adv.startTime <= currentTime && currentTime <= adv.endTime) { // 在显示时间范围内
                    String adCode = adv.adCode;
                    if (!TextUtils.isEmpty(adCode)) {
                        if (isPriorityAdvert(adv)) {
                            return adv;
                        }
                        if (!containsAdCode(adCode, array)) {
                            String adCode_ = adv.adCode;
                            int destUrlType_ = adv.destUrlType;
                            String imgUrl_ = adv.imgUrl;
                            AppLog.debug(HomeAdvertDialogUtil.class, "canShowHomeAdvDlg(" + i + "):" + "adCode=" + adCode_ + ",destUrlType=" + destUrlType_ + ",imgUrl=" + imgUrl_);
                            return adv;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Catches any Throwable, JSON parse errors included, and the fallback ignores both the
            // block and the cap.
            AppLog.errorWithThrowable(HomeAdvertDialogUtil.class, e);
            return firstInTimeAdvert(advList); // 出错以后重置为第一个
        }

        return null;
    }

    /**
     * Removes only the current user's show record; the negative-feedback counters in the
     * cross-process store are left as they are.
     */
    public static void clearShowHomeDlgRecord() {
        try {
            String showDlgJsKey = "k_home_marketing_dlg_JS_" + currentUserKey();
            KvStore.getDefault().remove(showDlgJsKey);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same clock as pickAdvertToShow, formatted in the default time zone; a new
     * SimpleDateFormat per call avoids sharing a formatter that is not thread-safe.
     */
    public static String todayDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(SignedParams.getElapsedTime()));
    }

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(time));
    }


    /**
     * Falls back to "defauser" when there is no user or the ucode is empty, so all such sessions
     * share one set of keys.
     */
    public static String currentUserKey() {
        UserEntity user = SessionUtils.getCurrentUser();
        String token = user != null ? user.getUcode() : null;
        if (TextUtils.isEmpty(token)) {
            token = "defauser";
        }
        return token;
    }

    /**
     * Returns the first advert in list order whose inclusive start and end window contains now, or
     * null if there is none.
     */
    private static Advert firstInTimeAdvert(ArrayList<Advert> advList) {
        long currentTime = SignedParams.getElapsedTime();
        for (int i = 0; i < advList.size(); i++) {
            Advert adv = advList.get(i);
            if (adv.startTime <= currentTime && currentTime <= adv.endTime) {
                if (logEnabled) {
                    Log.i(HomeAdvertDialogUtil.class.getSimpleName(), "inTimeRangAdv(" + i + "):" + "adCode=" + adv.adCode + ",destUrlType=" + adv.destUrlType + ",imgUrl=" + adv.imgUrl);
                }
                return adv;
            }
        }
        return null;
    }

    /**
     * Linear scan of the array; null or empty entries never match.
     */
    private static boolean containsAdCode(String adCode, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            String val = array.optString(i, null);
            if (!TextUtils.isEmpty(val) && TextUtils.equals(adCode, val)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPriorityAdvert(Advert adv) {
        if (adv == null) {
            return false;
        }
        // && binds tighter than ||: an advert is priority when destUrlType is 2 and destUrl is
        // coupon or redEnvelope, or when its adCode is gradepop whatever its type.
        return adv.destUrlType == 2 && TextUtils.equals("coupon", adv.destUrl)
                || adv.destUrlType == 2 && TextUtils.equals("redEnvelope", adv.destUrl)
                ||  TextUtils.equals("gradepop", adv.adCode);
    }

    /**
     * Rewrites the stored object with only today's key, so any earlier date's entry is dropped; on
     * a new day the result is just today's date mapped to [adCode].
     */
    public static void recordShownToday(String adCode) {
        try {
            KvStore store = KvStore.getDefault();
            // k_home_marketing_dlg_JS_ + userToken
            String showDlgJsKey = "k_home_marketing_dlg_JS_" + currentUserKey();
            // {"yyyyMMdd":["adCode",...]}
            String showDlgJson = store.getString(showDlgJsKey);
            String date = todayDateString();

            JSONObject jsonObject = null;
            if (TextUtils.isEmpty(showDlgJson)) {
                JSONArray array = new JSONArray().put(adCode);
                jsonObject = new JSONObject().put(date, array);
            } else {
                AppLog.debug(HomeAdvertDialogUtil.class, "savaShowHomeDlgToday:" + showDlgJson);
                JSONObject storedShows = new JSONObject(showDlgJson);
                JSONArray todayCodes = storedShows.optJSONArray(date);
                if (todayCodes == null) {
                    todayCodes = new JSONArray();
                }
                todayCodes.put(adCode);
                jsonObject = new JSONObject().put(date, todayCodes);
            }

            AppLog.debug(HomeAdvertDialogUtil.class, "savaShowHomeDlgToday:" + String.valueOf(jsonObject));
            store.setString(showDlgJsKey, jsonObject.toString());
            store.flush(false);
        } catch (Throwable e) {
            AppLog.errorWithThrowable(HomeAdvertDialogUtil.class, e);
        }
    }
}
