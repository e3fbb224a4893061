/*
 * Maps bank and wallet codes to drawable resource IDs. The map is filled once in the static block
 * when the class loads and is only read after that. getDrawableByKey looks up a code and returns
 * the pay_icon_kuaijie drawable for any code it does not know, so callers always get a usable
 * icon.
 */
package com.jalsalia.vswxk.main.constants;

import com.jalsalia.vswxk.R;

import java.util.HashMap;
import java.util.Map;

public class WithdrawBankIconConstant {

    /**
     * Keys are matched exactly and case matters: "ABC" is found, but "abc" falls back to the
     * default icon.
     */
    private static Map<String, Integer> resMap = new HashMap<>();

    static
    {
        resMap.put("ABC", R.drawable.bank_icon_abc);
        resMap.put("BCOM", R.drawable.bank_icon_bcom);
        resMap.put("BOB", R.drawable.bank_icon_bob);
        resMap.put("BOC", R.drawable.bank_icon_boc);
        resMap.put("BOS", R.drawable.bank_icon_bos);
        resMap.put("CCB", R.drawable.bank_icon_ccb);
        resMap.put("CEB", R.drawable.bank_icon_ceb);
        resMap.put("CIB", R.drawable.bank_icon_cib);
        resMap.put("CMB", R.drawable.bank_icon_cmb);
        resMap.put("CMBC", R.drawable.bank_icon_cmbc);
        resMap.put("CNCB", R.drawable.bank_icon_cncb);
        resMap.put("GDB", R.drawable.bank_icon_gdb);
        resMap.put("GRCB", R.drawable.bank_icon_grcb);
        resMap.put("GZRCC", R.drawable.bank_icon_gzrcc);
        resMap.put("HXB", R.drawable.bank_icon_hxb);
        resMap.put("ICBC", R.drawable.bank_icon_icbc);
        resMap.put("PAB", R.drawable.bank_icon_pab);
        // "default_icon" maps to the same drawable that getDrawableByKey returns as its fallback.
        resMap.put("default_icon", R.drawable.pay_icon_kuaijie);
        resMap.put("PSBC", R.drawable.bank_icon_psbc);
        resMap.put("PSDB", R.drawable.bank_icon_psdb);
        resMap.put("wechat", R.drawable.bank_icon_wechat);
        resMap.put("wechatN", R.drawable.bank_icon_wechatn);
        resMap.put("weibao",R.drawable.bank_icon_weibao);
        resMap.put("weibaoN",R.drawable.bank_icon_weibaon);
    }

    /**
     * A null or unknown key makes get return null, so "XYZ" yields pay_icon_kuaijie; the
     * non-positive check also sends any stored ID of zero or below to that fallback.
     */
    public static int getDrawableByKey(String key) {
        Integer resId = resMap.get(key);
        if (resId == null || resId <= 0) {
            return R.drawable.pay_icon_kuaijie;
        }
        return resId;
    }

}
