/*
 * Keeps the province name, province id, city id and warehouse name in cross-process key-value
 * storage, and updates them from the locate-sale-site request. Static getters and setters each
 * handle one key, and saveLocation writes all four. loadLocation saves a full set on both success
 * and failure and forwards the result to the caller, falling back to stored or fixed defaults.
 * refreshLocation only overwrites the fields the response actually fills.
 */
package app.store;

import android.text.TextUtils;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.SaleSiteAndLocateInfoEntity;

public class StoreLocationManager {
    private static StoreLocationManager instance;

    public static String getCurrentProvince() {
        return KvStore.getCrossProcess().getString("current_province");
    }

    public static StoreLocationManager getInstance() {
        if (instance == null) {
            instance = new StoreLocationManager();
        }
        return instance;
    }

    public static int getCityId() {
        return KvStore.getCrossProcess().getInt("jalsalia_city_id");
    }

    public static int getProvinceId() {
        return KvStore.getCrossProcess().getInt("jalsalia_province_id");
    }

    public static String getWarehouseName() {
        return KvStore.getCrossProcess().getString("warename");
    }

    private void fetchLocation(final BaseApiCallback callback) {
        requestLocateInfo(new BaseApiCallback() {
            @Override
            public void onFailed(Object object, int requestCode, String desc) {
                // Stored values are kept when usable. Ids of 0 or below and empty names count as
                // missing and take the fixed defaults. Storage is written before the caller hears
                // of the failure.
                int provinceId = getProvinceId() > 0 ? getProvinceId() : 104104;
                int cityId = getCityId() > 0 ? getCityId() : 104104101;
                String warehouseName = !TextUtils.isEmpty(getWarehouseName()) ? getWarehouseName() : "VIP_NH";
                String provinceName = !TextUtils.isEmpty(getCurrentProvince()) ? getCurrentProvince() : "\u5e7f\u4e1c\u7701";
                saveLocation(warehouseName, provinceId, cityId, provinceName);
                callback.onFailed(object,requestCode,desc);
            }

            @Override
            public void onSuccess(Object object, int requestCode, String desc) {
                super.onSuccess(object, requestCode, desc);
                // The caller is notified before the new location is saved, so the getters inside
                // its onSuccess still return the previous values.
                callback.onSuccess(object,requestCode,desc);

                SaleSiteAndLocateInfoEntity entity = (SaleSiteAndLocateInfoEntity) object;
                String provinceName = "\u5e7f\u4e1c\u7701";
                String warehouseName = "VIP_NH";
                int provinceId = 104104;
                int cityId = 104104101;

                if (entity != null) {
                    if (!TextUtils.isEmpty(entity.provinceName)){
                        provinceName = entity.provinceName;
                    }
                    // The ids take NumberUtils.toInt's result directly, without the positive check
                    // used on the failure path. The ids keep their defaults only when entity is
                    // null.
                    provinceId = NumberUtils.toInt(entity.provinceCode);
                    cityId = NumberUtils.toInt(entity.cityCode);
                    if (!TextUtils.isEmpty(entity.saleSite)){
                        warehouseName = entity.saleSite;
                    }
                }
                saveLocation(warehouseName, provinceId, cityId, provinceName);
            }
        });
    }

    public static void requestLocateInfo(BaseApiCallback callback) {
        BaseApiParam apiParam = new BaseApiParam();
        MainManager.locateSaleSite(apiParam, callback);
    }

    public static void setCurrentProvince(String currentProvince) {
        KvStore.getCrossProcess().setString("current_province", currentProvince);
    }

    public static void setCityId(int cityId) {
        KvStore.getCrossProcess().setInt("jalsalia_city_id", cityId);
    }

    public static void setProvinceId(int provinceId) {
        KvStore.getCrossProcess().setInt("jalsalia_province_id", provinceId);
    }

    public static void setWarehouseName(String warehouseName) {
        KvStore.getCrossProcess().setString("warename", warehouseName);
    }

    /**
     * Writes only the fields that came back non-empty or non-zero and keeps stored values for the
     * rest. It has no caller callback and no failure override.
     */
    public static void refreshLocation() {
        requestLocateInfo(new BaseApiCallback() {
            @Override
            public void onSuccess(Object object, int requestCode, String desc) {
                super.onSuccess(object, requestCode, desc);
                try {
                    SaleSiteAndLocateInfoEntity entity = (SaleSiteAndLocateInfoEntity) object;
                    String provinceName = entity.provinceName;
                    // Integer.parseInt throws on a null or non-numeric code, as does a null
                    // entity. The catch then logs the error and nothing is written, because every
                    // set comes after parsing.
                    int provinceId = Integer.parseInt(entity.provinceCode);
                    int cityId = NumberUtils.toInt(entity.cityCode);
                    String warehouseName = entity.saleSite;

                    if (!TextUtils.isEmpty(provinceName)) {
                        setCurrentProvince(provinceName);
                    }
                    if (provinceId != 0) {
                        setProvinceId(provinceId);
                    }
                    if (cityId != 0) {
                        setCityId(cityId);
                    }
                    if (!TextUtils.isEmpty(warehouseName)) {
                        setWarehouseName(warehouseName);
                    }
                } catch (Exception e) {
                    AppLog.errorWithThrowable(StoreLocationManager.class, e);
                }
            }
        });
    }

    /**
     * Overwrites all four keys without checks, so empty or zero values are stored as given.
     */
    public static void saveLocation(String warehouseName, int provinceId, int cityId, String provinceName) {
        setWarehouseName(warehouseName);
        setProvinceId(provinceId);
        setCityId(cityId);
        setCurrentProvince(provinceName);
    }

    public void loadLocation(BaseApiCallback callback){
        fetchLocation(callback);
    }
}
