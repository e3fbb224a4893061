/*
 * Forwards report requests to ReportsManager and maps promotion type codes to display text. The
 * loadReportsData overloads are static and call static manager methods. The other actions go
 * through the ReportsManager singleton. getSpreadTypeStr uses the application context, so it works
 * without an activity.
 */
package com.jalsalia.vswxk.table.controller;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.table.manager.ReportsManager;

public class ReportsController {

    /**
     * Eager singleton; loadReportsData and getSpreadTypeStr are static and do not need it.
     */
    private static final ReportsController mController = new ReportsController();

    public static ReportsController getInstance() {
        return ReportsController.mController;
    }

    /**
     * 各种报表
     */
    public static void loadReportsData(int reportsType, int datesType, VipAPICallback callBack) {
        ReportsManager.loadReportsData(reportsType, datesType, callBack);
    }

    /**
     * Same as the overload above, but with paging; pageSize and pageIndex pass through unchanged.
     */
    public static void loadReportsData(int reportsType, int datesType, int pageSize, int pageIndex, VipAPICallback callBack) {
        ReportsManager.loadReportsData(reportsType, datesType, pageSize, pageIndex, callBack);
    }

    public void requestTodayOrdersTotal() {
        ReportsManager.getInstance().requestTodayOrdersTotal();
    }

    public void requestEffectsDatas(int datesType) {
        ReportsManager.getInstance().requestEffectsDatas(datesType);
    }

    /**
     * bCache is handed to the manager, which decides whether cached effects data may be used.
     */
    public void requestEffectsDatas(int datesType, boolean bCache) {
        ReportsManager.getInstance().requestEffectsDatas(datesType, bCache);
    }

    public void notifyTodayOrdersShow(int ordersCount) {
        ReportsManager.getInstance().notifyTodayOrdersShow(ordersCount);
    }

    public void cancelPointShow() {
        ReportsManager.getInstance().cancelPointShow();
    }

    public void checkNotifyPointChange() {
        ReportsManager.getInstance().checkNotifyPointChange();
    }

    public void requestOrderDetailById(String orderId, VipAPICallback callBack) {
        ReportsManager.getInstance().requestOrderDetailById(orderId, callBack);
    }

    /**
     * Maps type codes 1 through 9 to localized labels. For example, 3 returns the prompt_classify
     * string, while 0, 10 or any other unlisted value returns a single space. The label is never
     * null, so callers can place it directly in text.
     */
    public static String getSpreadTypeStr(int type) {
        String spreadTypeStr = " ";
        Context context = FinalApplication.getAppContext();
        switch (type) {
            case 1:
                spreadTypeStr = context.getString(R.string.prompt_picked);
                break;
            case 2:
                spreadTypeStr = context.getString(R.string.prompt_campaign);
                break;
            case 3:
                spreadTypeStr = context.getString(R.string.prompt_classify);
                break;
            case 4:
                spreadTypeStr = context.getString(R.string.prompt_channel);
                break;
            case 5:
                spreadTypeStr = context.getString(R.string.prompt_app);
                break;
            case 6:
                spreadTypeStr = context.getString(R.string.prompt_store);
                break;
            case 7:
                spreadTypeStr = context.getString(R.string.prompt_rebatebuy);
                break;
            case 8:
                spreadTypeStr = context.getString(R.string.prompt_superrebate);
                break;
            case 9:
                spreadTypeStr = context.getString(R.string.prompt_coupon_count);
                break;
        }
        return spreadTypeStr;
    }
}
