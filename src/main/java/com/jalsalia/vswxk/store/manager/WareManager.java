/*
 * Keeps the user's current warehouse choice and a province-to-warehouse list, both persisted
 * through AppTrayPrefUtils under string keys, and decides when to offer a warehouse switch. The
 * list is read lazily from a cached JSON copy, then from the bundled province.json asset, or
 * fetched synchronously from a server URL that also refreshes that cache. checkWareHouse loads the
 * list, then on a background thread matches the stored province id or name against it. A changed
 * warehouse is saved and announced as "ware_house_updated", a match sends a "ware_house_tip"
 * broadcast, and no match registers a location listener whose results also produce tips. A stored
 * expiry time limits how often the switch tip may be shown.
 */
package com.jalsalia.vswxk.store.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.IResponse;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.session.common.utils.Utils;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.base.service.BDLbsService;
import com.jalsalia.vswxk.base.service.LoadCityTask;
import com.jalsalia.vswxk.base.utils.WareUtil;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.manager.SessionNormalManager;
import com.jalsalia.vswxk.main.model.entity.SaleSiteAndLocateInfoEntity;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;
import com.jalsalia.vswxk.store.model.entity.HouseResult;
import com.jalsalia.vswxk.store.model.result.GetWareHouseResult;

import app.store.StoreLocationManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 仓库切换管理器
 */
public class WareManager {
    /**
     * Single shared instance, created on first use by getInstance.
     */
    private static WareManager instance;
    /**
     * Copies of the stored warehouse, province id and province name; getCurHouseResult reloads all
     * three from preferences on every call, and checkWareHouseInner compares against the warehouse
     * copy.
     */
    private String warehouse;
    private int provinceId;
    private String province;
    /**
     * Starts empty so getWareList fills it on first use; setWareList turns null into an empty list
     * to keep that path working.
     */
    private ArrayList<HouseResult> wareList = new ArrayList<>();
    private boolean hasLocate;
    /**
     * 86,400,000 ms: how long the tip stays suppressed after a switch.
     */
    private static final long CHANGE_WAREHOUSE_PAYMENT_TIMELIMIT= 24*60*60*1000;/*一天 24个小时 */
    /**
     * 259,200,000 ms: the suppression window after the user declines a switch, three times the
     * switch window.
     */
    private static final long CHANGE_WAREHOUSE_CANCEL_TIMELIMIT=3*24*60*60*1000;/* 72个小时 */
    /**
     * Preference key holding the absolute time in milliseconds, on the getExactlyCurrentTime
     * clock, until which the switch tip is suppressed; shared by the three time methods below.
     */
    private static final String WAREHOUSECHANGE_SHOWTIPS_EXPIREDTIME="show_ware_house_expire_time";

    private WareManager() {

    }

    /**
     * Later calls return the same object, so its fields act as process-wide state.
     */
    public static WareManager getInstance() {
        if (instance == null) {
            instance = new WareManager();
        }
        return instance;
    }

    public ArrayList<HouseResult> getWareList() {
        // A null or empty list triggers a reload: the cached server copy first, then the bundled
        // asset; if both yield null, the field and the result are null.
        if (wareList == null || wareList.isEmpty()) {
            wareList = loadPrefCities();
            if (wareList == null || wareList.isEmpty()) {
                wareList = loadLocalCities();
            }
        }
        return wareList;
    }

    /**
     * Unregisters the location listener added by initLBS, so later location results no longer
     * broadcast tips.
     */
    public void reset() {
        hasLocate = false;
        BDLbsService.getInstance().removeNotify(autolocationNotify);
    }

    /**
     * 放弃仓库切换的动作，保存禁止弹出切换省份的时间
     */
    public void saveChangeWarehouseTimeAtCancelAction(){
        // Overwrites any stored expiry, even a later one, with now plus 72 hours.
        long expiredTime=FinalApplication.getExactlyCurrentTime()+CHANGE_WAREHOUSE_CANCEL_TIMELIMIT;
        AppTrayPrefUtils.putSharedLong(FinalApplication.getAppContext(),WAREHOUSECHANGE_SHOWTIPS_EXPIREDTIME,expiredTime);
    }


    /**
     * 仓库切换的时候，保存禁止弹出切换省份的时间
     */
    public void saveChangeWarehouseTimeAtChangeAction(){
        long timePre=AppTrayPrefUtils.getSharedLong(BaseApplication.getAppContext(),WAREHOUSECHANGE_SHOWTIPS_EXPIREDTIME);
        long expiredTimeNow=FinalApplication.getExactlyCurrentTime()+CHANGE_WAREHOUSE_PAYMENT_TIMELIMIT;
        // Only extends the window: if a cancel stored now+72h and a switch happens an hour later,
        // now+24h is smaller, so the longer suppression stands.
        if(expiredTimeNow>timePre)
            AppTrayPrefUtils.putSharedLong(FinalApplication.getAppContext(),WAREHOUSECHANGE_SHOWTIPS_EXPIREDTIME,expiredTimeNow);
    }

    /**
     * 仓库切换提示是否已经超过时间限制
     */
    public boolean isOverShowWarehouseLimitTime(){
        long timeNow=FinalApplication.getExactlyCurrentTime();
        long timePre=AppTrayPrefUtils.getSharedLong(BaseApplication.getAppContext(),WAREHOUSECHANGE_SHOWTIPS_EXPIREDTIME);
        // True once the current time is past the stored expiry; an equal time still counts as
        // within the limit.
        if (timeNow-timePre>0)
            return true;
        return false;
    }
    /**
     * Asks the server for the sale site of the current location, stores it as the warehouse and
     * announces it as "ware_house_updated". An answer without a sale site changes nothing.
     */
    public void requestWareHouse() {
        StoreLocationManager.requestLocateInfo(new BaseApiCallback() {
            @Override
            public void onSuccess(Object object, int requestCode, String desc) {
                // Results of any other type are ignored.
                if (object instanceof SaleSiteAndLocateInfoEntity) {
                    SaleSiteAndLocateInfoEntity entity = (SaleSiteAndLocateInfoEntity) object;
                    if (!TextUtils.isEmpty(entity.saleSite)) {
                        updateWareHouse(entity.saleSite, NumberUtils.toInt(entity.provinceCode), entity.provinceName);
                        LocalBroadcasts.sendLocalBroadcast("ware_house_updated");
                    }
                }
            }
        });
    }

    /**
     * 校验仓库，联网获取地区列表后再校验一次
     */
    public void checkWareHouse() {
        LoadCityTask task = new LoadCityTask(new LoadCityTask.OnCityLoadedListener() {

            @Override
            public void onCityLoaded(ArrayList<HouseResult> wareList) {
                // A null list skips the check entirely.
                if (wareList != null) {
                    checkWareHouseInner(wareList);
                }
            }
        }, false);
        task.getWareData();
    }

    private HouseResult getCurHouseResult() {

        // Re-reads the three stored values into the shared fields, so checkWareHouseInner then
        // compares against these fresh copies.
        provinceId = getProvinceId();
        HouseResult curHouseResult = null;
        warehouse = getWare_house();
        province = getCurrentProvince();
        // Missing values are only logged; the lookup still runs with whatever values were read.
        if (provinceId == 0 || TextUtils.isEmpty(warehouse) ||
                TextUtils.isEmpty(province)) {
            Log.w("VipTest", "at least one param unspecified");
        }
        // Lookup by id comes first; the stored province name is tried only when the id finds no
        // entry.
        curHouseResult = WareUtil.getWareHouseByProvinceId(wareList, provinceId);
        if (curHouseResult == null) {
            curHouseResult = WareUtil.getWareHouse(wareList, province);
        }
        return curHouseResult;
    }

    private void checkWareHouseInner(final ArrayList<HouseResult> wareList) {
        // Runs on a new thread, so the preference reads and list lookup happen off the caller's
        // thread and the broadcasts are sent from that thread.
        new Thread() {

            @Override
            public void run() {
                HouseResult curHouseResult = getCurHouseResult();
                // No list entry fits the stored location, so the device location is consulted
                // instead.
                if (curHouseResult == null) {
                    initLBS();
                } else {
                    // The saved warehouse name differs from the list's warehouse for the stored
                    // province, so the saved values are replaced and listeners are told of the
                    // update.
                    if (!curHouseResult.getWarehouse().equals(warehouse)) {
                        provinceId = curHouseResult.getProvinceId();
                        WareManager.updateWareHouse(curHouseResult.getWarehouse(), provinceId, curHouseResult.getProvinceName());
                        LocalBroadcasts.sendLocalBroadcast("ware_house_updated");
                    } else {
                        // The stored choice already agrees with the list, so listeners get a tip
                        // carrying the current province, id and warehouse.
                        Intent intent = new Intent("ware_house_tip");
                        intent.putExtra("province", curHouseResult.getProvinceName());
                        intent.putExtra("provinceId", curHouseResult.getProvinceId());
                        intent.putExtra("warehouse", curHouseResult.getWarehouse());
                        LocalBroadcasts.sendLocalBroadcast(intent);
                    }
                }
            }

        }.start();
    }

    private void initLBS() {
        // The listener stays registered until reset removes it.
        BDLbsService.getInstance().addNotify(autolocationNotify);
    }

    private final BDLbsService.LocationNotify autolocationNotify = new BDLbsService.LocationNotify() {
        @Override
        public void notify(String provice, String latitude, String longitude) {
            // The located province is matched by name only, against the list currently held in the
            // field.
            HouseResult houseResult = WareUtil.getWareHouse(wareList, provice);
            if (houseResult != null) {
                HouseResult curHouseResult = getCurHouseResult();
                // A tip is sent only when the located warehouse differs from the stored one or
                // nothing stored matches; a located province missing from the list sends nothing.
                if (curHouseResult == null || !houseResult.getWarehouse()
                        .equals(curHouseResult.getWarehouse())) {
                    int provinceId = houseResult.getProvinceId();
                    Intent intent = new Intent("ware_house_tip");
                    intent.putExtra("province", houseResult.getProvinceName());
                    intent.putExtra("provinceId", provinceId);
                    intent.putExtra("warehouse", houseResult.getWarehouse());
                    LocalBroadcasts.sendLocalBroadcast(intent);
                }

            }
        }

        @Override
        public void loseLocation() {
            // No location is available, so a tip with a fixed default province, id and warehouse
            // is broadcast instead.
            Intent intent = new Intent("ware_house_tip");
            intent.putExtra("province", "广东省");
            intent.putExtra("provinceId", 104104);
            intent.putExtra("warehouse", "VIP_NH");
            LocalBroadcasts.sendLocalBroadcast(intent);
        }
    };

    public void setWareList(ArrayList<HouseResult> wareList) {
        // Keeps the caller's list object as the shared one; no copy is made.
        this.wareList = wareList;
        if (this.wareList == null) {
            this.wareList = new ArrayList<>();
        }
    }

    public static ServerConfigEntity getServerConfigInfo(){
        ServerConfigEntity result= MainManager.getServerConfig();
        return result;
    }

    /**
     * Blocking GET of the province list: returns null for a null URL, a missing or non-200
     * response, an unreadable or empty body, or unparsable JSON, and the parsed list otherwise.
     */
    public static ArrayList<HouseResult> loadServerCities(String province_url, String version) {
        if (province_url == null) {
            return null;
        }
        ArrayList<HouseResult> list = null;
        BaseApiParam params = new BaseApiParam();
        IResponse response = AQueryCallbackUtil.syncGet(province_url, params, SessionNormalManager.getUserSercret());
        if (response != null && response.code() == 200) {
            String data_result;
            try {
                data_result = response.string();
            } catch (IOException e) {
                return list;
            }
            if (TextUtils.isEmpty(data_result)) {
                return list;
            }
            try {
                Gson gson = new Gson();
                GetWareHouseResult houseResult = gson.fromJson(data_result, GetWareHouseResult.class);
                // The raw cast throws ClassCastException if data is some other List type; the
                // catch below then returns null.
                list = (ArrayList) houseResult.data;
                // Only a non-empty list is cached, so an empty server answer leaves the previous
                // cache and version in place.
                if(list!=null && list.size()>0){
                    //获取到城市数据后缓存本地
                    AppTrayPrefUtils.putSharedString(FinalApplication.getAppContext(), "city_version", version + "");
                    AppTrayPrefUtils.putSharedString(FinalApplication.getAppContext(), "warehouse_json", JsonUtils.toJson(list));
                }
            } catch (Exception e) {
                return list;
            }
        }
        return list;
    }

    /**
     * Returns null when nothing is cached or when the cached JSON cannot be parsed.
     */
    public static ArrayList<HouseResult> loadPrefCities() {
        ArrayList<HouseResult> list = null;

        String jsonString = AppTrayPrefUtils.getSharedString(BaseApplication.getAppContext(), "warehouse_json");

        if (!Utils.isNull(jsonString)) {
            try {
                list = JsonUtils.jsonArrayToList(jsonString, HouseResult.class);
            } catch (Exception e) {
                // 解析错误，删除本地保存的版本号和缓存数据
                AppTrayPrefUtils.remove(FinalApplication.getAppContext(), "city_version");
                AppTrayPrefUtils.remove(FinalApplication.getAppContext(), "warehouse_json");
            }
        }
        return list;
    }

    /**
     * 是否有可读的本地配置
     */
    public static boolean hasPrefJson() {
        // Only checks that the cached string is non-empty and does not parse it, so loadPrefCities
        // can still fail after this returns true.
        String pf = AppTrayPrefUtils.getSharedString(BaseApplication.getAppContext(), "warehouse_json");
        return !TextUtils.isEmpty(pf);
    }

    public static String getLocalVersion() {
        String version = AppTrayPrefUtils.getSharedString(BaseApplication.getAppContext(), "city_version");
        return version;
    }

    /**
     * 本地备用列表
     */
    public static ArrayList<HouseResult> loadLocalCities() {
        // Fallback list shipped in the app's assets; the result is null when the asset is missing
        // or unparsable.
        ArrayList<HouseResult> cities = null;
        InputStream is = null;
        try {
            is = FinalApplication.getAppContext().getAssets().open("province.json");
            String jsonData = StringHelper.inputStream2String(is);
            cities = JsonUtils.jsonArrayToList(jsonData, HouseResult.class);
        } catch (Exception e) {
            return cities;
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (!Utils.isNull(is)) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return cities;
    }


    public static String getWare_house() {
        String ware_house = AppTrayPrefUtils.getSharedString(BaseApplication.getAppContext(), "warename");
        return ware_house;
    }

    public static int getProvinceId() {
        // getCurHouseResult treats a returned 0 as an unset id.
        int provinceID = AppTrayPrefUtils.getSharedInt(BaseApplication.getAppContext(), "jalsalia_province_id");
        return provinceID;
    }

    public static void setWare_house(String ware_house) {
        AppTrayPrefUtils.putSharedString(FinalApplication.getAppContext(), "warename", ware_house);
    }

    public static void setProvinceId(int provinceId) {
        AppTrayPrefUtils.putSharedInt(FinalApplication.getAppContext(), "jalsalia_province_id", provinceId);
    }

    public String getProvinceNameById(int province_id) {
        // Id 0 is treated as unset and returns null without searching.
        if (province_id == 0) {
            return null;
        }
        // Goes through getWareList, so the list may be loaded here; the first entry with a
        // matching id wins.
        ArrayList<HouseResult> list = getWareList();
        for(HouseResult houseResult:list){
            if (houseResult.getProvinceId() == province_id) {
                return houseResult.getProvinceName();
            }
        }
        return null;
    }

    public static void setCurrentProvince(String currentProvince) {
        AppTrayPrefUtils.putSharedString(FinalApplication.getAppContext(), "current_province", currentProvince);
    }

    public static String getCurrentProvince() {
        return AppTrayPrefUtils.getSharedString(BaseApplication.getAppContext(), "current_province");
    }


    /**
     * Writes the same three keys as setWare_house, setProvinceId and setCurrentProvince, which
     * getCurHouseResult reads back.
     */
    public static void updateWareHouse(String wareName, int provinceId,String curProvince) {
        AppTrayPrefUtils.putSharedString(FinalApplication.getAppContext(), "warename", wareName);
        AppTrayPrefUtils.putSharedInt(FinalApplication.getAppContext(), "jalsalia_province_id", provinceId);
        AppTrayPrefUtils.putSharedString(FinalApplication.getAppContext(), "current_province", curProvince);
    }

    public void updateWareHouse(HouseResult houseResult) {
        // A null result is ignored and nothing is written.
        if(houseResult!=null){
            int provinceId = houseResult.getProvinceId();
            WareManager.updateWareHouse(houseResult.getWarehouse(), provinceId, houseResult.getProvinceName());
        }
    }

    public void setWareByProvinceName(String provinceName) {
        // Reads the field directly rather than calling getWareList, so no loading happens here; an
        // unmatched name leaves the stored values unchanged.
        HouseResult hr = WareUtil.getWareHouse(wareList, provinceName);
        if (hr != null) {
            WareManager.updateWareHouse(hr.getWarehouse(), hr.getProvinceId(), hr.getProvinceName());
        }
    }
}
