/*
 * Wraps a Baidu LocationClient in a process-wide singleton that takes one-shot location fixes and
 * hands them to queued callbacks. A request clears the cached province, queues the caller's
 * callback and starts or re-requests the client. LocationListener stores a successful fix in
 * static fields, drains the queue through notifyCallbacks and stops the client. initLocation must
 * run first: without a client, restartLocation does nothing and the callback never fires.
 * Callbacks added while a province is cached are answered at once.
 */
package com.jalsalia.vswxk.utils;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.synerel.sdk.base.utils.AppLog;

import java.util.ArrayList;

public class LocationHelper {

    /**
     * 定位错误计数
     */
    private int failCount = 0;

    /**
     * Last successful fix, shared statically by all callers and stored as strings. province also
     * marks whether a fix is available: addCallback checks it, and each new request clears it.
     */
    private static String province;
    private static String city;
    private static String cityCode;
    private static String district;
    private static String latitude;
    private static String longitude;
    private static String address;
    private static String direction;
    private static String radius;
    private static String street;
    private static String town;

    /**
     * 获得定位地址
     */
    static String getAddress() {
        return address;
    }

    static void setAddress(String address) {
        LocationHelper.address = address;
    }

    static void setCity(String city) {
        LocationHelper.city = city;
    }

    static void setCityCode(String cityCode) {
        LocationHelper.cityCode = cityCode;
    }

    static void setProvince(String province) {
        LocationHelper.province = province;
    }

    static void setDirection(String direction) {
        LocationHelper.direction = direction;
    }

    static void setDistrict(String district) {
        LocationHelper.district = district;
    }

    static void setLatitude(String latitude) {
        LocationHelper.latitude = latitude;
    }

    static void setLongitude(String longitude) {
        LocationHelper.longitude = longitude;
    }

    static void setStreet(String street) {
        LocationHelper.street = street;
    }

    static void setTown(String town) {
        LocationHelper.town = town;
    }

    static void setRadius(String radius) {
        LocationHelper.radius = radius;
    }

    private static LocationHelper instance = new LocationHelper();

    private LocationHelper() {
    }

    // Stores all the callbacks
    private ArrayList callbacks = new ArrayList();
    /**
     * Guards callbacks. addCallback and notifyCallbacks both invoke callbacks while holding it.
     */
    private final Object lock = new Object();

    /**
     * When a province is cached, answers at once with locType 0 and the stored fix. Otherwise it
     * queues the callback for the next notifyCallbacks. A stored fix whose province came back null
     * counts as no fix.
     */
    public void addCallback(LocationCallback callback) {
        synchronized (lock) {
            String currentProvince = province;
            if (currentProvince != null) {
                callback.onLocated(0, currentProvince, latitude, longitude);
            } else {
                callbacks.add(callback);
            }
        }
    }

    /**
     * The queue is copied and cleared, then each copied callback fires once with the current
     * fields, on success or failure, while the lock is held.
     */
    public void notifyCallbacks(int locType) {
        synchronized (lock) {
            ArrayList pending = new ArrayList(callbacks);
            callbacks.clear();
            for (Object callback : pending) {
                if (callback != null) {
                    ((LocationCallback) callback).onLocated(locType, province, latitude, longitude);
                }
            }
        }
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    /**
     * 获得定位城市
     */
    public String getCity() {
        return city;
    }

    /**
     * 获得定位省份
     */
    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityName() {
        return getCity();
    }

    public String getProvinceName() {
        return getProvince();
    }

    public String getDistrictName() {
        return getDistrict();
    }

    /**
     * True until init has set up the location client.
     */
    public boolean needInit() {
        return isLocationClientNull();
    }

    public void init(Context context) {
        initLocation(context);
    }

    /**
     * Starts one location fix; the callback gets its result.
     */
    public void startLocation(LocationCallback callback) {
        restartLocation(callback);
    }

    private Context context;

    /**
     * Created by initLocation and null until then; restartLocation and stopLocation both check for
     * null.
     */
    private LocationClient locationClient = null;
    private BDAbstractLocationListener locationListener = null;

    /**
     * 初始化定位
     */
    public void initLocation(Context context) {
        // Each call builds a new client and listener and replaces the stored ones.
        try {
            this.context = context;
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(this.context);
            locationListener = new LocationListener();
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            // The address is needed for province, city and the other stored fields. Once-mode
            // makes each start deliver a single result.
            option.setIsNeedAddress(true);
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
            option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
            option.setCoorType("bd09ll");// 百度经纬度坐标系
            option.setOnceLocation(true);
            locationClient.setLocOption(option);

        } catch (Exception e) {
            // If the failure comes before locationClient is assigned, needInit keeps returning
            // true.
            Toast.makeText(context, "定位初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isLocationClientNull(){
        return locationClient == null;
    }

    /**
     * 重新定位
     */
    public void restartLocation(LocationCallback callback) {
        // Both branches clear province before queueing, so addCallback waits for the new fix
        // instead of answering with the old one. start is used on a stopped client, which is the
        // usual state because the listener stops it after each result. requestLocation asks a
        // running client for another fix.
        try {
            if (locationClient != null) {
                if (!locationClient.isStarted()) {
                    province = null;
                    addCallback(callback);
                    locationClient.start();
                } else {
                    province = null;
                    addCallback(callback);
                    locationClient.requestLocation();
                }
            }
        } catch (Exception e) {
            AppLog.errorWithCause(LocationHelper.class, "bdlbs service reStart error", e);
        }
    }

    /**
     * 停止服务
     */
    public void stopLocation() {
        try {
            if (locationClient != null) {
                locationClient.stop();
            }
        } catch (Throwable e) {
            AppLog.errorWithCause(LocationHelper.class, "stop lbs error", e);
        }
    }

    public class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // flag stays true unless the success branch finishes its field updates. So failCount
            // grows on a failure code, a null location, or an exception thrown while storing the
            // fix.
            boolean flag = true;
            if (location != null) {
                location.getLocationID();
                int locType = location.getLocType();
                try {
                    // Only these four locType values count as success. Any other value leaves the
                    // fields untouched, so callbacks get a null province alongside whatever
                    // coordinates were stored before.
                    if (61 == locType || 161 == locType
                            || 65 == locType || 66 == locType) {
                        AppLog.info(LocationHelper.class, "LocationListener onReceiveLocation success");
                        setProvince(location.getProvince());
                        setCity(location.getCity());
                        setCityCode(location.getCityCode());
                        setDistrict(location.getDistrict());
                        setStreet(location.getStreet());
                        setAddress(location.getAddrStr());
                        setTown(location.getTown());
                        setRadius(String.valueOf(location.getRadius()));
                        setLatitude(String.valueOf(location.getLatitude()));
                        setDirection(String.valueOf(location.getDirection()));
                        setLongitude(String.valueOf(location.getLongitude()));
                        AppLog.info(LocationHelper.class, LocationHelper.getAddress());
                        flag = false;
                    } else {
                        AppLog.info(LocationHelper.class, "LocationListener onReceiveLocation failed , locType:" + locType);
                    }
                    // Runs after the fields are set, on success and failure alike, passing the raw
                    // locType.
                    notifyCallbacks(locType);
                } catch (Exception e) {
                    AppLog.errorWithCause(LocationHelper.class, "onReceiveLocation error", e);
                }
            } else {
                // A null location is reported to waiting callbacks as a server error.
                notifyCallbacks(BDLocation.TypeServerError);
            }
            if (flag) {
                failCount++;
            }
            // The client is stopped after every result, so the next restartLocation takes the
            // start branch.
            stopLocation();
        }
    }

    // 定位结果回调
    public interface LocationCallback {
        /**
         * locType is the SDK's value, 0 when addCallback answers from the cached fix, or
         * BDLocation.TypeServerError when no location arrived. lat and lon are strings and may be
         * null.
         */
        public void onLocated(int locType, String province, String lat, String lon);
    }

}
