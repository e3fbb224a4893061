/*
 * Static helpers for the home page's LightArt operation slots: they decide whether the zone guide
 * shows, turn a slot's template plus data into a signed LAProtocol, and save slot and goods lists
 * in a cross-process key-value store with a timestamp for TTL checks. preloadTemplates walks the
 * slot list in order, builds each slot's data with buildTemplateData and renders it through
 * loadLaProtocol. It puts each protocol into protocolCache, which getProtocol later reads.
 * loadLaProtocol also fills templateCache, read by getCachedTemplate. The generation counter is
 * bumped on each preload pass and shows up in cache-miss logs.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAViewSign;
import com.synerel.lightart.utils.LightArtBridge;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.model.LaRequest;
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.ui.fragment.WxkHomeFragment;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import app.cache2.LightArtBootstrap;
import app.cache2.LightArtLoader;
import app.cache2.TemplateParser;
import app.res3.SessionUtils;
import transform.LightArtResult;

/**
 * @Description: 首页运营位 LightArt 模板预加载、缓存及分区引导相关工具
 */
public abstract class HomeOperateUtils {

    /**
     * Single callback with no arguments for exposure events; nothing in this class calls it.
     */
    public interface ExposeListener{
        void expose();
    }

    /**
     * Signed protocols keyed by templateId. preloadTemplates writes them and getProtocol reads
     * them; no code here removes entries, so a later pass overwrites matching ids and leaves older
     * ones in place.
     */
    static final Map<String, LAProtocol> protocolCache = new ConcurrentHashMap<>();
    /**
     * Template JSON strings keyed by templateId, filled by loadLaProtocol on a disk-cache hit or
     * after a successful fetch and parse.
     */
    static final Map<String, String> templateCache   = new ConcurrentHashMap<>();
    /**
     * Counts preloadTemplates calls, starting at 0; used only in getProtocol's miss log to tie a
     * miss to a preload pass.
     */
    static final AtomicLong generation        = new AtomicLong(0);

    /**
     * 解析LightArt广告楼层数据，判断分区引导是否展示
     */
    public static Pair<Boolean, Boolean> decideZoneGuide(List<AdPositionData> adPositions) {


        // Returns (first-time show, frequency-based show). Either true flag means the guide
        // manager has just been set to ZONE_ONLY and RUNNING, or was already running.
        SeverelyChurnedUsersGuideManager instance = SeverelyChurnedUsersGuideManager.INSTANCE;

        // A guide that has already been displayed wins over everything else, so neither flag is
        // set.
        boolean shown = instance.hasDisplayedGuide();
        if (shown) {
            return new Pair<>(false, false);
        }

        boolean guideRunnerRunning = instance.isRunning();
        // While a guide run is in progress the flags come only from hasAppearedGuide and the slot
        // list is not scanned. Example: appeared=false gives (true,false).
        if (guideRunnerRunning) {
            boolean hasAppeared = instance.hasAppearedGuide();
            return new Pair<>(!hasAppeared, hasAppeared);
        }

        // Read here only for the debug log; the branch below asks the manager again.
        boolean appeared = instance.hasAppearedGuide();
        AppLog.debug(HomeOperateUtils.class, "zzzz hasAppearedGuide: " + appeared);

        boolean tagPresent = false;
        // A null list, a null templateId or a failing cast throws inside this try and is ignored,
        // which leaves tagPresent false and the result (false,false).
        try {
            for (AdPositionData item : adPositions) {
                AdPositionData.AdvertLightArtData lightArtData = item.lightArtData;
                if (lightArtData == null) {
                    continue;
                }
                // Only the slot with this fixed template id counts, and only when its data holds a
                // non-empty "advertList" list. The first such slot ends the scan.
                if (lightArtData.templateId.equals("845266305845042784")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> dataMap = lightArtData.data;
                    if (dataMap == null || dataMap.isEmpty() || dataMap.get("advertList") == null
                            || !(dataMap.get("advertList") instanceof List)
                            || ((List) dataMap.get("advertList")).isEmpty()) {
                        continue;
                    }
                    tagPresent = true;
                    break;
                }
            }
        } catch (Exception ignore) {
            // 忽略异常
        }
        if (tagPresent) {
            // A guide that never appeared is shown as a first show. After that, isCanShow lets the
            // frequency rule allow it again; otherwise the refusal is reported as
            // "frequency_control" for "zone".
            if (!instance.hasAppearedGuide()) {
                instance.updateGuideMode(SeverelyChurnedUsersGuideManager.GuideMode.ZONE_ONLY);
                instance.updateStatus(TaskStatus.RUNNING);
                AppLog.debug(HomeOperateUtils.class, "zzzz first show zone guide");
                return new Pair<>(true, false);
            } else if (instance.isCanShow()) {
                instance.updateGuideMode(SeverelyChurnedUsersGuideManager.GuideMode.ZONE_ONLY);
                instance.updateStatus(TaskStatus.RUNNING);
                AppLog.debug(HomeOperateUtils.class, "zzzz show zone guide by frequency");
                return new Pair<>(false, true);
            } else {
                instance.reportGuideFail("frequency_control", "zone");
            }
        }

        return new Pair<>(false, false);
    }

    /**
     * 封装 templateData.data 结构
     */
    public static JSONObject buildTemplateData(Map<String, Object> dataMap) {
        try {

            // The three keys below are written after the map conversion, so they replace any
            // same-named values coming from dataMap.
            JSONObject dataObj = JsonUtils.mapToJsonObject(dataMap);
            dataObj.put("hasDordaNorImage", true);
            // Countdown end time comes from ExpiryClock, so each call can stamp a different value.
            dataObj.put( "countdownEndTime", ExpiryClock.getExpiryTime() );
            dataObj.put( "jumpType", "1" );
            // The caller's fields end up nested under "data", which is the templateData.data shape
            // named in the doc comment. Any exception, including one from the map conversion, is
            // logged and gives null, and preloadTemplates then skips the slot.
            JSONObject result = new JSONObject();
            result.put("data", dataObj);
            return result;
        } catch (Exception e) {
            AppLog.error(HomeOperateUtils.class, e.getMessage());
            return null;
        }
    }

    /**
     * 读取缓存或拉取模板，结合 data 转换并签名，返回 LAProtocol
     */
    static LAProtocol loadLaProtocol(Context context, String templateId, JSONObject data) throws Exception {
        // Template JSON comes from the disk cache when enabled, or else from a network fetch. It
        // is combined with data by LightArtBridge, cut down to the body subtree and signed. Null
        // means an empty fetch, a failed transform or a failed sign; other errors are thrown to
        // the caller.
        String templateJson = null;
        boolean cacheHit = false;

        // 磁盘模板缓存读取
        if (StartOptConfig.isEnabled()) {
            // A null result from the disk cache means missing or older than the configured
            // validity period; both count as a miss.
            templateJson = LaTemplateCache.getTemplate(templateId, StartOptConfig.getValidityPeriod());
            cacheHit = (templateJson != null);
        }

        if (cacheHit) {
            // 命中缓存，直接放入templateCache
            templateCache.put(templateId, templateJson);
            HomeOperateOptHelper.logEvent("la.cacheHit tid=" + templateId, null);
        } else {
            HomeOperateOptHelper.logEvent("la.cacheMiss tid=" + templateId, null);
            // 通过 LightArtLoader.fetch 拉取模板内容
            LaRequest.Param param = new LaRequest.Param();
            param.setLaTpCode(templateId);
            // The template code goes in through SignedParams, which builds the request URL for the
            // template-content endpoint.
            String templateUrl = new SignedParams(param)
                    .buildUrl("https://api.shop.example/mobile/rest/operation/lightart/templateContent/v1");
            String templateUrlJson = LightArtLoader.fetch(templateUrl);
            if (TextUtils.isEmpty(templateUrlJson)) {
                HomeOperateOptHelper.logEvent("la.templateGet tid=" + templateId, "reason=emptyTemplate");
                return null;
            }
        // Parsing runs only on a cache miss. If it yields no JSON object, templateJson stays null;
        // the "markNull" event is logged and the transform below still gets called with a null
        // template.
        Pair<String, JSONObject> parsed = TemplateParser.parseTemplate(templateUrlJson);
        JSONObject templateObj = (parsed != null && parsed.second != null)
                ? parsed.second
                : null;
        if (templateObj != null) {
            // 转为缓存可读的字符串形式
            templateJson = templateObj.toString();
            templateCache.put(templateId, templateJson);
        } else {
            HomeOperateOptHelper.logEvent("la.mark tid=" + templateId, "reason=markNull");
        }
        }

        LightArtBridge.TransformOptions opts = new LightArtBridge.TransformOptions();
        opts.setTemplateName("nav");
        // The C parse path is used for every template except one: this fixed template id while the
        // channel code is "2".
        boolean useC = !(("845266305845042784".equals(templateId)) && TextUtils.equals("2",AppGlobalConfig.channelCode));
        Log.d("zwk"," isUseCParse: " + useC + " templateId: " + templateId + " version: " + AppGlobalConfig.channelCode);
        LightArtResult res = LightArtBridge.transformDataAndCompare(
                context,
                data,
                templateJson,
                useC,
                opts);
        // Any non-zero code from the transform counts as failure and ends with null before
        // anything is signed.
        if (res.code != 0) {
            HomeOperateOptHelper.logEvent("la.transformFail tid=" + templateId, "code=" + res.code);
            return null;
        }
        // Path: $lightart.head.templates.body. If a level is missing, optJSONObject gives null and
        // the next call in the chain throws, which propagates out of this method.
        JSONObject layoutTree = new JSONObject(res.result)
                .optJSONObject("$lightart").optJSONObject("head")
                .optJSONObject("templates").optJSONObject("body");

        LAViewSign sign = LAView.sign(layoutTree);
        if (TextUtils.isEmpty(sign.mSignature) || sign.mProtocol == null) {
            HomeOperateOptHelper.logEvent("la.signFail tid=" + templateId, "reason=emptySignOrProtocol");
            return null;
        }
        // The disk cache is written only after a fetched template has produced a valid signed
        // protocol. A template that fails to transform or sign is never saved, and a cache hit is
        // not written back.
        if (!cacheHit && templateJson != null && StartOptConfig.isEnabled()) {
            LaTemplateCache.putTemplate(templateId, templateJson);
            HomeOperateOptHelper.logEvent("la.cachePut tid=" + templateId, null);
        }
        HomeOperateOptHelper.logEvent("la.signOk tid=" + templateId + " cacheHit=" + cacheHit, null);
        return sign.mProtocol;
    }

    /**
     * 查缓存模板（用于createViewAsync时转换）
     */
    public static String getCachedTemplate(String templateId) {
        // Null until loadLaProtocol has stored this templateId.
        return templateCache.get(templateId);
    }

    /**
     * 获取缓存中的协议
     *
     * @param templateId 模板 id
     * @return 对应的协议，若不存在则返回null
     */
    public static LAProtocol getProtocol(String templateId) {
        // A miss is logged with the map size and the current generation, which helps tell "not
        // preloaded yet" from "preload failed" in logs; the null is still returned.
        LAProtocol p = protocolCache.get(templateId);
        if (p == null) {
            int sz = protocolCache.size();
            long g = generation.get();
            AppLog.info(HomeOperateUtils.class,
                    "home.la.miss templateId=" + templateId + " mapSize=" + sz + " gen=" + g);
        }
        return p;
    }

    // ==================== 象限缓存 ====================

    /**
     * 从 MMKV 加载 ad_position_data 缓存
     * 缓存命中返回 List<AdPositionData>，未命中返回 null
     *
     * @param ttl TTL 毫秒数
     */
    public static List<AdPositionData> loadAdPositionCache(long ttl) {
        try {
            // The default 0 stands for "never saved". Any value of zero or below is a miss before
            // the data string is read.
            long ts = KvStore.getCrossProcess().getLong("key_home_ad_position_data_ts", 0L);
            if (ts <= 0) {
                HomeOperateOptHelper.logEvent("mmkv.ad", "reason=noTs");
                return null;
            }
            // Save and load both use SignedParams.getElapsedTime, so age is measured on one clock.
            // Example: saved at 1,000,000, now 1,500,000 gives age 500,000, which passes a TTL of
            // 600,000 and fails a TTL of 400,000.
            long age = SignedParams.getElapsedTime() - ts;
            if (age > ttl) {
                HomeOperateOptHelper.logEvent("mmkv.ad age=" + age + " ttl=" + ttl,
                        "reason=expired");
                return null;
            }
            String json = KvStore.getCrossProcess().getString("key_home_ad_position_data");
            if (TextUtils.isEmpty(json)) {
                HomeOperateOptHelper.logEvent("mmkv.ad", "reason=emptyJson");
                return null;
            }
            // The TypeToken keeps the element type, so Gson builds AdPositionData objects and not
            // plain maps.
            Type type = new TypeToken<List<AdPositionData>>() {}.getType();
            List<AdPositionData> result = new Gson().fromJson(json, type);
            // An empty list is treated like a miss, so callers only ever get null or a non-empty
            // list.
            if (CollectionUtils.isEmpty(result)) {
                HomeOperateOptHelper.logEvent("mmkv.ad", "reason=emptyList");
                return null;
            }
            return result;
        } catch (Exception e) {
            HomeOperateOptHelper.logEvent("mmkv.ad", "ex=" + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 保存 ad_position_data 到 MMKV
     *
     * @param adPositionList 分区配置列表
     */
    public static void saveAdPositionData(List<AdPositionData> adPositionList) {
        try {
            // There is no emptiness check here, unlike saveTabFollowData, so a null or empty list
            // is written with a fresh timestamp. The loader later rejects it as emptyJson or
            // emptyList.
            String json = new Gson().toJson(adPositionList);
            KvStore.getCrossProcess().setString("key_home_ad_position_data", json);
            // The timestamp is written after the data, and loaders check the timestamp before the
            // data.
            KvStore.getCrossProcess().setLong("key_home_ad_position_data_ts",
                    SignedParams.getElapsedTime());
            HomeOperateOptHelper.logEvent(
                    "mmkv.saveAd size=" + (adPositionList == null ? 0 : adPositionList.size()),
                    null);
        } catch (Exception e) {
            HomeOperateOptHelper.logEvent("mmkv.saveAd", "ex=" + e.getClass().getSimpleName());
        }
    }

    /**
     * 从 MMKV 加载象限缓存
     * TTL 判断：用当前时间与 saveTabFollowData 时的时间计算差值
     *
     * @param ttl 象限缓存 TTL（ms）
     * @return 有效返回列表；无效返回 null
     */
    public static List<AdGoodsListVoEntity> loadTabFollowCache(long ttl) {
        try {
            // Same TTL and validity checks as loadAdPositionCache, but with the tab-follow keys
            // and AdGoodsListVoEntity elements.
            long ts = KvStore.getCrossProcess().getLong("key_home_tab_follow_data_ts", 0L);
            if (ts <= 0) {
                HomeOperateOptHelper.logEvent("mmkv.tab", "reason=noTs");
                return null;
            }
            long age = SignedParams.getElapsedTime() - ts;
            if (age > ttl) {
                HomeOperateOptHelper.logEvent("mmkv.tab age=" + age + " ttl=" + ttl,
                        "reason=expired");
                return null;
            }
            String json = KvStore.getCrossProcess().getString("key_home_tab_follow_data");
            if (TextUtils.isEmpty(json)) {
                HomeOperateOptHelper.logEvent("mmkv.tab", "reason=emptyJson");
                return null;
            }
            Type type = new TypeToken<List<AdGoodsListVoEntity>>() {}.getType();
            List<AdGoodsListVoEntity> result = new Gson().fromJson(json, type);
            if (CollectionUtils.isEmpty(result)) {
                HomeOperateOptHelper.logEvent("mmkv.tab", "reason=emptyList");
                return null;
            }
            return result;
        } catch (Exception e) {
            HomeOperateOptHelper.logEvent("mmkv.tab", "ex=" + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 保存象限缓存到 MMKV
     *
     * @param followGoodsList 跟单商品列表
     */
    public static void saveTabFollowData(List<AdGoodsListVoEntity> followGoodsList) {
        try {
            // Empty or null lists are not stored, so the previous cache and its timestamp stay as
            // they were.
            if (CollectionUtils.isEmpty(followGoodsList)) {
                return;
            }
            String json = new Gson().toJson(followGoodsList);
            KvStore.getCrossProcess().setString("key_home_tab_follow_data", json);
            KvStore.getCrossProcess().setLong("key_home_tab_follow_data_ts",
                    SignedParams.getElapsedTime());
            HomeOperateOptHelper.logEvent("mmkv.saveTab size=" + followGoodsList.size(), null);
        } catch (Exception e) {
            HomeOperateOptHelper.logEvent("mmkv.saveTab", "ex=" + e.getClass().getSimpleName());
        }
    }

    /**
     * 将 display 字段映射为 ImageView.ScaleType
     *
     * @param dataObj 含 display 字段的数据对象
     * @return 缩放类型
     */
    public static ImageView.ScaleType parseScaleType(JSONObject dataObj) {
        // optString gives "" for a missing key, so a missing or unknown display value lands on the
        // default and returns null. A null dataObj throws.
        String display = dataObj.optString("display");
        switch (display) {
            case "center": return ImageView.ScaleType.FIT_CENTER;
            case "fill":   return ImageView.ScaleType.FIT_XY;
            case "crop":   return ImageView.ScaleType.CENTER_CROP;
            default:       return null; // 未知值返回 null
        }
    }

    /**
     * 逐 templateId 串行渲染并放入 protocolCache
     */
    public static void preloadTemplates(Context context, List<AdPositionData> adPositionData) {
        // Bumped before any work, so getProtocol misses logged during or after this pass carry the
        // new generation.
        generation.incrementAndGet();
        int total = CollectionUtils.isEmpty(adPositionData) ? 0 : adPositionData.size();
        HomeOperateOptHelper.logEvent("serial.enter total=" + total, null);
        long start = System.currentTimeMillis();
        int ok = 0;
        if (!CollectionUtils.isEmpty(adPositionData)) {
            for (AdPositionData item : adPositionData) {
                // Slots without LightArt data or a templateId are skipped silently. Only a failed
                // buildTemplateData, a null protocol or an exception is logged per item.
                if (item == null || item.lightArtData == null) continue;
                AdPositionData.AdvertLightArtData la = item.lightArtData;
                if (TextUtils.isEmpty(la.templateId)) continue;
                JSONObject dataObj = buildTemplateData(la.data);
                if (dataObj == null) {
                    HomeOperateOptHelper.logEvent("serial.itemSkip tid=" + la.templateId, "reason=dataObjNull");
                    continue;
                }
                try {
                    // LightArt SDK 未初始化时先初始化
                    if (LightArtManager.getInstance() == null) {
                        LightArtBootstrap.init(context);
                    }
                    // Calls run one after another on the caller's thread, and each one may fetch
                    // over the network on a cache miss.
                    LAProtocol p = loadLaProtocol(context, la.templateId, dataObj);
                    if (p != null) {
                        protocolCache.put(la.templateId, p);
                        ok++;
                    } else {
                        HomeOperateOptHelper.logEvent("serial.itemFail tid=" + la.templateId, "reason=nullProtocol");
                    }
                } catch (Exception e) {
                    // A failure in one slot is logged and the loop goes on, so one bad template
                    // never stops the others from loading.
                    HomeOperateOptHelper.logEvent("serial.itemFail tid=" + la.templateId, "ex=" + e.getClass().getSimpleName());
                }
            }
        }
        long elapsed = System.currentTimeMillis() - start;
        // ok counts stored protocols; total counts every list element, including skipped ones.
        HomeOperateOptHelper.logEvent("serial.done total=" + total + " ok=" + ok + " cost=" + elapsed, null);
    }

    public static void trackActivity( JSONObject td) {
        // Expects keys "activity" (event name) and optional "property" (object of parameters);
        // with no activity nothing is logged.
        String activity = td.optString("activity");
        JSONObject property = td.optJSONObject("property");
        if (TextUtils.isEmpty(activity)) {
            return;
        }
        LogParams logParams = new LogParams();
        if (property != null) {
            // Every key of property is copied into the event parameters unchanged, keeping its
            // JSON value type.
            Iterator<String> keys = property.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                logParams.putObject(key, property.opt(key));
            }
        }
        EventTracker.logActivityWithParam(activity, logParams );
    }

    /**
     * 分区引导运行中且为 ZONE_ONLY 模式时，在分区上添加引导层 view
     */
    public static void showNewUserGuideIfNeed(Context context, AdPositionData.AdvertLightArtData la, LAView newUserGuideView, boolean appeared, boolean isCanShow) {

        // Flags are usually the pair from decideZoneGuide: appeared is the first-show flag and
        // isCanShow is the frequency flag.
        SeverelyChurnedUsersGuideManager instance = SeverelyChurnedUsersGuideManager.INSTANCE;

        boolean guideRunnerRunning = instance.isRunning();
        AppLog.debug(WxkHomeFragment.class, "zzzz showNewUserGuideIfNeed  RUNNING "  + guideRunnerRunning);
        // Nothing happens unless a guide run is active in ZONE_ONLY mode, which decideZoneGuide
        // sets up when it returns a true flag.
        if ( !instance.isRunning() ) {
            return;
        }
        if ( instance.getGuideMode() != SeverelyChurnedUsersGuideManager.GuideMode.ZONE_ONLY) {
            return;
        }
        // Only the slot with the same fixed template id that decideZoneGuide looks for gets the
        // guide; for other slots this call does nothing.
        if ( la.templateId.equals("845266305845042784")) {

            // The two flags are stored on the slot data before the manager is told, so
            // notifyShowNewUserGuideView can read them from la.
            la._isFirstShow = appeared;
            la._isSeverelyChurnedUsersShow = isCanShow;
            // The guide manager is registered as a level-5 view module under the current session
            // ucode, and only then notified to show the guide view.
            HomeViewManager.ViewModule<SeverelyChurnedUsersGuideManager> module = new HomeViewManager.ViewModule<>();
            module.view = instance;
            module.uCode = SessionUtils.getUcode();
            module.level = 5;
            HomeViewManager.getInstance().addViewAndShow(
                    module
            );
            instance.notifyShowNewUserGuideView(la, context, newUserGuideView);
        }
    }


}
