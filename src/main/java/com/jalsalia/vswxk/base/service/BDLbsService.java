package com.jalsalia.vswxk.base.service;

import android.text.TextUtils;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.utils.LocationHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners where the phone is: each added listener starts one location fix
 * through LocationHelper, and every listener hears the province found, or that none was found.
 */
public class BDLbsService {

    public interface LocationNotify {
        void notify(String province, String latitude, String longitude);

        void loseLocation();
    }

    private static final BDLbsService INSTANCE = new BDLbsService();

    private final List<LocationNotify> notifies = new CopyOnWriteArrayList<>();

    public static BDLbsService getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the location helper ready; fixes are asked for by addNotify.
     */
    public void start() {
        LocationHelper helper = LocationHelper.getInstance();
        if (helper.needInit()) {
            helper.init(BaseApplication.getAppContext());
        }
    }

    public void addNotify(LocationNotify notify) {
        if (notify == null) {
            return;
        }
        if (!notifies.contains(notify)) {
            notifies.add(notify);
        }
        LocationHelper helper = LocationHelper.getInstance();
        if (helper.needInit()) {
            helper.init(BaseApplication.getAppContext());
        }
        helper.startLocation((locType, province, lat, lon) -> dispatch(province, lat, lon));
    }

    public void removeNotify(LocationNotify notify) {
        notifies.remove(notify);
    }

    private void dispatch(String province, String latitude, String longitude) {
        for (LocationNotify notify : notifies) {
            if (TextUtils.isEmpty(province)) {
                notify.loseLocation();
            } else {
                notify.notify(province, latitude, longitude);
            }
        }
    }
}
