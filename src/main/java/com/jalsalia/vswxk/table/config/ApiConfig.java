/*
 * Holds fixed endpoint URLs for commission and report requests. Each one is built by appending a
 * path to API_ROOT_SECRECT, so changing that root moves every endpoint together.
 */
package com.jalsalia.vswxk.table.config;

public class ApiConfig {

    public static final String API_ROOT_SECRECT = "https://api.shop-affiliate.example";

    public static final String REPORTS_HISTORY_COMMISSION_URL = API_ROOT_SECRECT + "/vsp/commission/commissionApplyList";
    public static final String REPORTS_COMMISSION_DETAILS_URL = API_ROOT_SECRECT + "/vsp/commission/commissionDetailInfo";
    public static final String REPORTS_ORDER_DETAILS_URL = API_ROOT_SECRECT + "/vsp/report/orderDetail";
    public static final String REPORTS_HISTORY_EFFECT_URL = API_ROOT_SECRECT + "/vsp/report/v2/effectReport";
    public static final String REPORTS_HISTORY_ORDER_URL = API_ROOT_SECRECT + "/vsp/report/orderReport";

    /**
     * Real-time effect report, kept apart from the historical report URLs above.
     */
    public static final String REPORTS_REALTIME_EFFECT_URL = API_ROOT_SECRECT + "/vsp/report/realTimeEffectReport";


    public ApiConfig() {
    }
}
