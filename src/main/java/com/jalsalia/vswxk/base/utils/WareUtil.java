/*
 * Picks a warehouse entry for a province, either by numeric id or by province name.
 */
package com.jalsalia.vswxk.base.utils;

import android.text.TextUtils;

import com.jalsalia.vswxk.store.model.entity.HouseResult;

import java.util.Iterator;
import java.util.List;

public class WareUtil {

    /**
     * An id of 0 means none and returns null. Entries whose own id is 0 are skipped, and the first
     * entry with an equal id wins.
     */
    public static HouseResult getWareHouseByProvinceId(List<HouseResult> wareHouses, int provinceId) {
        if (provinceId == 0) {
            return null;
        }
        if (wareHouses != null) {
            Iterator<HouseResult> iterator = wareHouses.iterator();
            while (iterator.hasNext()) {
                HouseResult result = iterator.next();
                if (result.getProvinceId() != 0) {
                    if (provinceId == result.getProvinceId()) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    public static HouseResult getWareHouse(List<HouseResult> wareHouses, String proviceName) {
        if (TextUtils.isEmpty(proviceName)) {
            return null;
        }
        String localProviceName = new String(proviceName);
        // 给定值-处理后
        // 省、 市、自治区、壮族 、回族、维吾尔族
        localProviceName = localProviceName.replaceAll("省", "").replaceAll("市", "").replaceAll("自治区", "").replaceAll("壮族", "")
                .replaceAll("回族", "").replaceAll("维吾尔族", "");
        if (wareHouses != null) {
            Iterator<HouseResult> iterator = wareHouses.iterator();
            while (iterator.hasNext()) {
                HouseResult result = iterator.next();
                if (result.getProvinceName().contains(localProviceName)) {
                    // 如果匹配
                    return result;
                }
            }
        }
        return null;
    }
}
