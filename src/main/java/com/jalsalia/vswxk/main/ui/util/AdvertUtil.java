/*
 * Keeps a cached list of splash adverts as JSON in AppTray preferences under
 * KEY_OPEN_ADVERT_SAVE_CACHE and hands out each advert once. A fresh server list is merged on a
 * background thread: shown flags are carried over from the cache by adCode, adverts outside their
 * time window are dropped, and the result is saved. Picking an advert marks it shown and saves the
 * list again. Each save starts a thread that prefetches, through Fresco, the image of the next
 * advert that would be picked. Cache reads and writes are serialized on the AdvertUtil class lock.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.synerel.sdk.base.utils.JsonUtils;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.utils.DateHelper;
import com.jalsalia.vswxk.main.model.entity.Advert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AdvertUtil {

    /**
     * 获取可用的可显示的并且还没显示的开屏广告
     *
     * @return
     */
    public static synchronized Advert getAvailableActivityAdvertForShow() {
        // Returns the first advert, in cached order, that is not yet shown, lies inside its
        // start/end window and has a non-empty URL from ViewUtils.getHttpUrl. Returns null when
        // none qualifies or the cache is empty.
        Advert showAdvert = null;
        List<Advert> localAdList = getOpenAdertListFromLocal();
        if (localAdList != null && localAdList.size() > 0) {
            for (Advert localAdvert : localAdList) {
                if (localAdvert != null && !localAdvert.isShow) {
                    if (DateHelper.isInRangeTime(localAdvert.startTime, localAdvert.endTime)
                            && !TextUtils.isEmpty(ViewUtils.getHttpUrl(localAdvert.imgUrl))) {
                        showAdvert = localAdvert;
                        // The flag is set on the cached copy, and the list is written back below,
                        // so the same advert is not returned by a later call.
                        localAdvert.isShow = true;
                        break;
                    }
                }
            }
        }
        // Nothing is saved when no advert was picked, so the cache is not rewritten and no
        // prefetch starts.
        if (showAdvert != null) {
            saveOpenAdertsJsonToLocal(localAdList);
        }
        return showAdvert;
    }


    /**
     * 对比新的广告信息清单和本地缓存,组装成新的信息清单然后存到本地
     *
     * @param newAdVertList
     */
    public static void assembledNewOpenAdverAndLocal(final List<Advert> newAdVertList) {
        // Runs on a new thread so the caller does not wait on preference access. The class lock
        // taken inside keeps it from interleaving with a pick made on another thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (AdvertUtil.class) {
                    List<Advert> localAdList = getOpenAdertListFromLocal();
                    // A null or empty new list clears the cache to an empty string, which later
                    // reads treat as no adverts.
                    if (newAdVertList != null && newAdVertList.size() > 0) {
                        // For each cached advert, every new advert with the same adCode receives
                        // the cached shown flag, so an advert already shown stays shown after a
                        // refresh. New adverts with no cached match keep the flag they arrived
                        // with, and duplicate adCodes all receive it.
                        for (int i = 0; i < localAdList.size(); i++) {
                            for (Advert newAdvert : newAdVertList) {
                                if (newAdvert != null) {
                                    Advert localAdvert = localAdList.get(i);
                                    if (localAdvert != null && TextUtils.equals(newAdvert.adCode, localAdvert.adCode)) {
                                        updateAdverInfor(newAdvert, localAdvert);
                                    }
                                }
                            }

                        }
                        //过滤掉不在起止时间内的
                        localAdList=getAbleAdverList(newAdVertList);
                        // Only the time-filtered new list is stored, so cached adverts missing
                        // from the server list are dropped. If the filter leaves nothing, the save
                        // writes nothing and the previous cache remains.
                        saveOpenAdertsJsonToLocal(localAdList);
                    } else {
                        AppTrayPrefUtils.putSharedString(FinalApplication.getAppContext(), "KEY_OPEN_ADVERT_SAVE_CACHE", "");
                    }
                    }
                } catch (Exception exception) {

                }
            }
        });
        thread.start();
    }

    /**
     * 过滤出时间符合范围内的advertList
     *
     * @param localAdList
     * @return
     */
    private static List<Advert> getAbleAdverList(List<Advert> localAdList) {
        // Keeps the non-null adverts whose window includes the current time according to
        // DateHelper, in their original order. The input must not be null.
        List<Advert> ableList = new ArrayList<>();
        for (Advert advert : localAdList) {
            if (advert != null && DateHelper.isInRangeTime(advert.startTime, advert.endTime)) {
                ableList.add(advert);
            }
        }
        return ableList;
    }

    private static List<Advert> getOpenAdertListFromLocal() {
        // Empty or missing JSON, or a parse error, yields an empty list. Otherwise the method
        // returns whatever JsonUtils.parseJson2List produces.
        String localOpenAdvertJson = AppTrayPrefUtils.getSharedString(FinalApplication.getAppContext(), "KEY_OPEN_ADVERT_SAVE_CACHE");
        List<Advert> localAdList = new ArrayList<Advert>();
        if (!TextUtils.isEmpty(localOpenAdvertJson)) {
            try {
                if (!TextUtils.isEmpty(localOpenAdvertJson)) {
                    localAdList = JsonUtils.parseJson2List(localOpenAdvertJson, Advert.class);
                }
            } catch (Exception ex) {

            } catch (Throwable ex) {

            }

        } else {
            localAdList = new ArrayList<Advert>();
        }

        return localAdList;
    }

    /**
     * 将本地缓存中的广告信息状态同步到新的广告信息
     *
     * @param newAdver   新的广告信息清单
     * @param localAdver 本地缓存的广告信息
     */
    private static void updateAdverInfor(Advert newAdver, Advert localAdver) {
        // Only the shown flag is copied; every other field comes from the new advert.
        boolean _isShow = localAdver.isShow;
        newAdver.isShow = _isShow;
    }

    /**
     * 将广告清单存到本地,并预先下载第一张可显示的广告图片
     */
    private static synchronized void saveOpenAdertsJsonToLocal(final List<Advert> localAdList) {
        // The write runs on the calling thread; the prefetch runs on a new thread after this
        // method returns.
        try {
            // A null or empty list writes nothing, so this method cannot clear the cache; clearing
            // is done by writing an empty string directly.
            if (localAdList != null && localAdList.size() > 0) {
                String openAdvertsJson = JsonUtils.parseObj2Json(localAdList);
                if (!TextUtils.isEmpty(openAdvertsJson)) {
                    AppTrayPrefUtils.putSharedString(FinalApplication.getAppContext(), "KEY_OPEN_ADVERT_SAVE_CACHE", openAdvertsJson);
                }
            }
        } catch (Exception e) {
            Log.d("AdvertUtil", String.valueOf(e.getMessage()));
        }
        // The prefetch uses the same test as getAvailableActivityAdvertForShow, so it fetches the
        // image of the advert that would be picked next. It reads the list the caller passed,
        // possibly after the lock is released.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (localAdList != null && localAdList.size() > 0) {
                        for (Advert localAdvert : localAdList) {
                            Log.d("JsonToLocal", "JsonToLocal");
                            if (localAdvert != null && !localAdvert.isShow) {
                                if (DateHelper.isInRangeTime(localAdvert.startTime, localAdvert.endTime)
                                        && !TextUtils.isEmpty(ViewUtils.getHttpUrl(localAdvert.imgUrl))) {
                                    Log.d("JsonToLocal", "foreach_img");
                                    // Only one image is fetched per save, because the loop stops
                                    // at the first candidate.
                                    download(FinalApplication.getAppContext(), localAdvert.imgUrl);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("AdvertUtil", String.valueOf(e.getMessage()));
                }
            }
        });
        thread.start();
    }


    private static void download(Context context, String uri) {
        // The subscriber only logs completion and ignores failure. The fetched image is not used
        // here.
        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (dataSource.isFinished())
                    Log.d("JsonToLocal", "isFinished");
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        };
        FrescoUtil.justFetchImage(context, uri, false, dataSubscriber);
    }


    /**
     * 按orderNum 优先级从大到小排序
     *
     * @param list
     */
    private static void advertListSort(List<Advert> list) {
        if (list == null || list.size() == 0 || list.size() == 1) {
            return;
        }

        Collections.sort(list, new Comparator<Advert>() {
            @Override
            public int compare(Advert lhs, Advert rhs) {
                if (lhs != null && rhs != null) {
                    return lhs.orderNum < rhs.orderNum ? 1 : (lhs.orderNum == rhs.orderNum ? 0 : -1);
                }
                return 0;
            }
        });
    }


}
