/*
 * Keeps a cross-process cache of opening adverts as one JSON string and hands them out one at a
 * time. preloadAdverts merges a fresh list with the cached one on a background task, carries each
 * advert's shown flag over, drops adverts outside their time window, stores the rest and
 * prefetches one image. pollNextAdvert returns the first cached advert not yet shown, marks it
 * shown and saves the list again, which also prefetches the next candidate's image. A separate
 * once-per-day key in PrefConfigStore decides whether the home floating message view shows.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.base.utils.DateUtils2;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.Advert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 广告信息持久化保存
 */
public abstract class AdvertUtils {

    /**
     * The merge runs on a TaskUtils task, so the cache is not yet updated when this returns; a
     * null or empty list clears the cache.
     */
    public static void preloadAdverts(List<Advert> adverts){
        TaskUtils.execTask(() -> mergeAdvertShowState(adverts));
    }

    private static synchronized void saveAdvertsAsync(final List<Advert> adList){
        if(!CollectionUtils.isEmpty(adList)) {
            // Only non-empty lists queue a write, and the write runs off the calling thread.
            TaskUtils.execTask(() -> saveAdvertsNow(adList));
        }
    }

    /**
     * 处理首页悬浮View展示
     */

    public static boolean shouldShowFloatMsgView(){
        // Holds the day key written by markFloatMsgViewShown; an empty value means the view was
        // never marked.
        String lastFloatDate = PrefConfigStore.getString(BaseApplication.getAppContext(), "KEY_FLOAT_MSG_VIEW");
        if (TextUtils.isEmpty(lastFloatDate)) {
            return true;
        } else {

            // The view shows once per day key: after markFloatMsgViewShown this stays false until
            // getTodayDateKey returns a different value.
            if (TextUtils.equals(lastFloatDate, getTodayDateKey())) {
                //当前天数相等，不显示
                return false;
            } else {
                //当前天数不相等，显示
                return true;
            }
        }
    }

    /**
     * Call this after the view is shown, so later checks on the same day return false.
     */
    public static void markFloatMsgViewShown(){
        PrefConfigStore.addConfig(BaseApplication.getAppContext(), "KEY_FLOAT_MSG_VIEW", getTodayDateKey());
    }

  //静默保存加载广告数据图片地址
    private static synchronized void persistAdverts(List<Advert> batch) {
        if (CollectionUtils.isEmpty(batch)) {
            return;
        }
        // The whole batch replaces the cached JSON; an empty serialization leaves the previous
        // cache in place.
        String entityinfo = JsonUtils.toJson(batch);
        if (!TextUtils.isEmpty(entityinfo)) {
            KvStore.getCrossProcess().setString("KEY_OPEN_ADVERT_SAVE_CACHE", entityinfo);
        }
        Iterator entry = batch.iterator();
        while (entry.hasNext()) {
            Advert current;
            VSLog.debug("JsonToLocal");
            // Prefetches the image of only the first advert that is not yet shown, is inside its
            // time window and has a non-empty result from ViewUtils.getHttpUrl; null entries are
            // skipped.
            if (((current = (Advert) entry.next()) != null) && (!current.isShow) && DateUtils2.isNowBetween(current.startTime, current.endTime)
                    && !TextUtils.isEmpty(ViewUtils.getHttpUrl(current.imgUrl))) {
                //开始下载广告素材
                VSLog.debug("foreach_img");
                preloadAdImage(BaseApplication.getAppContext(), current);
                break;
            }
        }
    }

    private static void saveAdvertsNow(final List<Advert> entryList) {
        persistAdverts(entryList);
    }

    //静默获取 保存广告信息
    private static List<Advert> loadCachedAdverts() {
        // A missing key gives an empty list, and unparsable JSON is swallowed, so callers also get
        // an empty list.
        String cachedJson = KvStore.getCrossProcess().getString("KEY_OPEN_ADVERT_SAVE_CACHE", (String) null);
        ArrayList DataTemplateinfo = new ArrayList();
        try {
            if (!TextUtils.isEmpty(cachedJson)) {
                DataTemplateinfo = (ArrayList) JsonUtils.jsonArrayToList(cachedJson, Advert.class);
            }
        } catch (Throwable ignored) {
        }
        return DataTemplateinfo;
    }

    private static void mergeAdvertShowState(List<Advert> newList) {
        List<Advert> oldList = loadCachedAdverts();
        if (CollectionUtils.isEmpty(newList)) {
            // A null or empty new list clears the cache instead of merging.
            KvStore.getCrossProcess().setString("KEY_OPEN_ADVERT_SAVE_CACHE", "");
        } else {
            // For each cached advert, every new advert with the same adCode takes its isShow; if
            // several cached entries share a code, the last one wins. Example: cached [A shown]
            // and new [A, B] give new A shown and B unchanged.
            for (int i = 0; i < oldList.size(); i++) {
                Iterator statelessParams = newList.iterator();
                while (statelessParams.hasNext()) {
                    Advert newAdvert = (Advert) statelessParams.next();
                    if (newAdvert != null) {
                        Advert oldAdvert = (Advert) oldList.get(i);
                        if (oldAdvert != null && TextUtils.equals(newAdvert.adCode, oldAdvert.adCode)) {
                            newAdvert.isShow = oldAdvert.isShow;
                        }
                    }
                }
            }
            // Adverts that have expired or not yet started are dropped before saving, so the cache
            // holds only adverts that are inside their window now.
            newList = filterValidAdverts(newList);
            persistAdverts(newList);
        }
    }

    private static List<Advert> filterValidAdverts(List<Advert> data) {
        ArrayList DataTemplateinfo = new ArrayList();
        Iterator iterator = data.iterator();

        while (iterator.hasNext()) {
            Advert advert = (Advert) iterator.next();
            // Null entries and adverts outside startTime..endTime are left out, and order is kept.
            if (advert != null && DateUtils2.isNowBetween(advert.startTime, advert.endTime)) {
                DataTemplateinfo.add(advert);
            }
        }

        return DataTemplateinfo;
    }

    /**
     * The home dialog shows the first advert inside its time window with an http image, or none.
     */
    public static Advert pickDialogAdvert(List<Advert> adverts) {
        if (adverts != null) {
            for (Advert advert : adverts) {
                if (advert != null && DateUtils2.isNowBetween(advert.startTime, advert.endTime)
                        && !TextUtils.isEmpty(ViewUtils.getHttpUrl(advert.imgUrl))) {
                    return advert;
                }
            }
        }
        return null;
    }

    public static Advert pollNextAdvert() {
        Advert targetAdv = null;
        // Reads the cache on each call, so the shown flags saved by the previous poll are
        // respected.
        List<Advert> adList = loadCachedAdverts();
        if (adList != null && adList.size() > 0) {
            Iterator iterator = adList.iterator();
            while (iterator.hasNext()) {
                Advert cur = (Advert) iterator.next();
                if (cur != null && !cur.isShow && DateUtils2.isNowBetween(cur.startTime, cur.endTime)
                        && !TextUtils.isEmpty(ViewUtils.getHttpUrl(cur.imgUrl))) {
                    targetAdv = cur;
                    // Marking before saving makes the next poll skip this advert; the save also
                    // prefetches the next candidate's image.
                    targetAdv.isShow = true;
                    break;
                }
            }
            if (targetAdv != null) {
                // Saves only when an advert was picked; with no candidate left the cache is
                // untouched and null is returned.
                saveAdvertsAsync(adList);
            }
        }

        return targetAdv;
    }

    private static void preloadAdImage(Context context, Advert advert) {
        // Loads the image through Fresco with default options so it is ready when shown; both
        // outcomes are only logged.
        FrescoHelper.urlRequest(advert.imgUrl).defaultOptions().setListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                VSLog.debug("isFinished");
            }

            @Override
            public void onFailure() {
                VSLog.debug("isFail");
            }
        }).build().load();
    }

    private static String getTodayDateKey() {
        // The key has six digits, two each for year, month and day, so comparing keys compares
        // calendar days.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyMMdd");

        // Formats the time from SignedParams.getElapsedTime rather than the device clock; when
        // isSlowImageEnabled is on, both values are logged side by side.
        String dateKey = dateFormatter.format(new Date(SignedParams.getElapsedTime()));
        if (AppContext.getInstance().isSlowImageEnabled()) {
            Log.w("getCurFormateTimeEx", "c=" + new SimpleDateFormat("yyMMdd").format(Long.valueOf(System.currentTimeMillis())) + ",adjust=" + dateKey);
        }
        return dateKey;
    }
}
