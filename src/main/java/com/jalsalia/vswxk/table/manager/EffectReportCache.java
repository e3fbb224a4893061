/*
 * Fetches effect and commission reports from the server, keeps the latest effect report per date
 * type in memory, and tracks a daily order total saved per user. requestEffectReport and
 * loadEffectReport do not return results; they send local broadcasts with action
 * ACTION_API_EFFECTS_REQUEST, and they store successful results so getEffectReport can answer
 * later. The order total is read lazily from preferences on first use and dropped if it is dated
 * before the current day. updateTotalCount can only raise it. requestCommissionReport is static
 * and does not touch the cached state.
 */
package com.jalsalia.vswxk.table.manager;

import android.content.Intent;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.ServerTime;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.table.model.entity.OrderTotalEvent;
import com.jalsalia.vswxk.table.model.request.BaseRptParam;
import com.jalsalia.vswxk.table.model.request.CommissionDetailsParam;
import com.jalsalia.vswxk.table.model.request.CommissionRptParam;
import com.jalsalia.vswxk.table.model.request.EffectsRptParam;
import com.jalsalia.vswxk.table.model.response.CommissionDetailsResult;
import com.jalsalia.vswxk.table.model.response.CommissionRptResult;
import com.jalsalia.vswxk.table.model.response.EffectReportsResult;

import java.util.HashMap;
import java.util.Map;

import app.res3.SessionUtils;
import broadcast.LocalBroadcastHelper;

public class EffectReportCache {

	private static final EffectReportCache INSTANCE = new EffectReportCache();

	public static EffectReportCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Chooses the parameter object, endpoint and result class from commissionshowtype: 1, 2 and 5
	 * share the effect report built from daytype, 4 the commission apply list, and 6 the
	 * commission details. Any other value returns without a request and without calling
	 * apiCallback.
	 */
	public static void requestCommissionReport(int commissionshowtype, int daytype, int pageNum, int pageSize, BaseApiCallback apiCallback) {

		BaseRptParam paramRpt = null;
		String url = null;
		Class clz = null;
		switch (commissionshowtype) {
			case 1:
			case 2:
			case 5:
				paramRpt = new EffectsRptParam(daytype);
				url = "https://api.mall.example/vsp/report/v2/effectReport";
				clz = EffectReportsResult.class;
				break;
			case 4:
				paramRpt = new CommissionRptParam();
				url = "https://api.mall.example/vsp/commission/commissionApplyList";
				clz = CommissionRptResult.class;
				break;
			case 6:
				paramRpt = new CommissionDetailsParam();
				url = "https://api.mall.example/vsp/commission/commissionDetailInfo";
				clz = CommissionDetailsResult.class;
				break;
		}

		if(paramRpt == null) return;			  		

        // A missing user leaves ucode and userToken null but the request is still sent, unlike
        // requestEffectReport, which stops early.
        UserEntity user = SessionUtils.getCurrentUser();
        paramRpt.ucode = user != null ? user.getUcode() : null;
        paramRpt.userToken = user != null ? user.getUserToken() : null;
        
        String userSecret = null;
        if (user != null) {
            userSecret = user.getToken_secret();
        }

        // The secret goes to ApiRequestUtil in a separate map, not in the parameter object; with
        // no user the map holds a null value.
        Map secretParams = new HashMap();
        secretParams.put("userSecret", userSecret);

        ApiRequestUtil.getRequestWithMap(url,
        		paramRpt, 
                secretParams,
                clz,
                apiCallback);
	}

	/**
	 * Keyed by the boxed date type; holds the last report stored for each type and never removes
	 * entries.
	 */
	private Map effectReportsByType = new HashMap();

	/**
	 * Ten minutes, 600,000 ms; loadEffectReport reuses a stored report only while its age is below
	 * this.
	 */
	private long cacheDurationMs = 10 * 60 * 1000;

	private static final String KEY_ORDERS_TODAY_SHOWED = "KEY_ORDERS_TODAY_SHOWED";

	/**
	 * Builds a per-user preference key; with no user the null String is appended as text, giving
	 * KEY_ORDERS_TODAY_SHOWED_null.
	 */
	private String getTodayShowedKey() {
		UserEntity user = SessionUtils.getCurrentUser();
		StringBuffer sbKey = new StringBuffer(KEY_ORDERS_TODAY_SHOWED);
		sbKey.append("_");
		sbKey.append(user == null ? null : user.getUcode());
		return sbKey.toString();
	}

	private OrderTotalEvent memoryOrderTotal;
	private OrderTotalEvent cachedOrderTotal;

	/**
	 * 取到内存中的订单events
	 */
	private OrderTotalEvent getMemoryOrderTotal(){
		if(memoryOrderTotal == null){
			this.memoryOrderTotal = new OrderTotalEvent();
		}
		return memoryOrderTotal;
	}

	/**
	 * 得到订单events，首次调用时从本地缓存加载
	 */

	private OrderTotalEvent getCachedOrderTotal() {
		if(cachedOrderTotal == null){
			cachedOrderTotal = loadCachedOrderTotal();
		}
		return cachedOrderTotal;
	}

	/**
	 * Never returns null: a missing stored object, one dated before today, or any exception while
	 * reading all produce a fresh OrderTotalEvent.
	 */
	private OrderTotalEvent loadCachedOrderTotal() {
		OrderTotalEvent events = null;
		try {
			events = (OrderTotalEvent) PrefConfigStore.readObject(BaseApplication.getAppContext(), getTodayShowedKey(), OrderTotalEvent.class);

			if(events == null){
				events = new OrderTotalEvent();
			}
			//查看缓存数据是否为今日数据
			long todayMills = (ServerTime.getServerTime() / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24);

			// todayMills is server time rounded down to a multiple of 86,400,000 ms, e.g.
			// 90,000,000 becomes 86,400,000, so a stored timestamp of 80,000,000 counts as stale
			// and is replaced.
			if (events.timestamp < todayMills) {
				events = new OrderTotalEvent();
			}
		} catch (Exception e) {
			events = new OrderTotalEvent();
		}
		return events;
	}

	private void putEffectReport(int dattype, EffectReportsResult report) {
		effectReportsByType.put(dattype, report);
	}

	/**
	 * 确保至少从内存或文件里加载一次
	 */
	public void ensureOrderTotalLoaded() {
		getMemoryOrderTotal();
		getCachedOrderTotal();
	}

	public EffectReportsResult getEffectReport(int dateType) {
		EffectReportsResult report = (EffectReportsResult) effectReportsByType.get(dateType);
		return report;
	}

	/**
	 * 存储最新的订单数
	 */
	public void updateTotalCount(int orderCount) {
		OrderTotalEvent events = getCachedOrderTotal();
		// Counts only grow: an orderCount equal to or below the stored total is ignored and
		// nothing is written.
		if ((orderCount > events.totalCount)) {
			events.setTotalCount(orderCount);
			// Saved under the current user's key, so the raised count outlives this in-memory
			// object and is found by loadCachedOrderTotal.
			PrefConfigStore.saveObject(BaseApplication.getAppContext(), getTodayShowedKey(), events);
			ensureOrderTotalLoaded();
		}
	}

	/**
	 * Sends one request and reports the outcome as a broadcast carrying the date type;
	 * VIPAPI_KEY_ERR_TYPE is 0 on success, 2 on failure and 1 on network error, and only the
	 * success broadcast carries the result.
	 */
	public void requestEffectReport(final int datetype) {
		BaseApiCallback apiCallback = new BaseApiCallback() {

			@Override
			public void onSuccess(Object resp) {
				EffectReportsResult rptResult = (EffectReportsResult) resp;

				Intent intent = new Intent();

				intent.putExtra("VIPAPI_KEY_ERR_TYPE", 0);
				intent.setAction("ACTION_API_EFFECTS_REQUEST");
				intent.putExtra("datakey_effects_datetype", datetype);
				// The result is tagged with its date type and stored before the broadcast goes
				// out, so a receiver that calls getEffectReport already sees it.
				rptResult.datesType = datetype;
				intent.putExtra("datakey_effects_result", rptResult);
				putEffectReport(datetype, rptResult);

				LocalBroadcastHelper.sendLocal(intent);
			}

			@Override
			public void onFailed(VipAPIStatus error) {
				Intent intent = new Intent();
				intent.putExtra("VIPAPI_KEY_ERR_TYPE", 2);
				intent.putExtra("KEY_ERR_STATUS", error);
				intent.putExtra("datakey_effects_datetype", datetype);
				intent.setAction("ACTION_API_EFFECTS_REQUEST");
				LocalBroadcastHelper.sendLocal(intent);
			}

			@Override
			public void onNetWorkError(VipAPIStatus error) {
				Intent intent = new Intent();
				intent.putExtra("VIPAPI_KEY_ERR_TYPE", 1);
				intent.putExtra("KEY_ERR_STATUS", error);
				intent.putExtra("datakey_effects_datetype", datetype);
				intent.setAction("ACTION_API_EFFECTS_REQUEST");
				LocalBroadcastHelper.sendLocal(intent);
			}

		};
		EffectsRptParam paramRpt = new EffectsRptParam(datetype);
		UserEntity user = SessionUtils.getCurrentUser();
		paramRpt.ucode = user != null ? user.getUcode() : null;
		paramRpt.userToken = user != null ? user.getUserToken() : null;

		// Without both ucode and token no request is made; onFailed runs synchronously with status
		// -102, so listeners get a type 2 broadcast before this method returns.
		if (paramRpt.ucode == null || paramRpt.userToken == null) {
			//请先登录
			apiCallback.onFailed(new VipAPIStatus(-102, ""));
			return;
		}
		
		String userSecret = null;
        if (user != null) {
            userSecret = user.getToken_secret();
        }
        
        Map secretParams = new HashMap();
        secretParams.put("userSecret", userSecret);

		ApiRequestUtil.getRequestWithMap("https://api.mall.example/vsp/report/v2/effectReport",
				paramRpt, 
                secretParams, 
                EffectReportsResult.class,
				apiCallback);
	}

	/**
	 * If fromCacheIfAvailable is set and a fresh stored report exists, it is broadcast exactly
	 * like a success and the network is skipped; otherwise the method falls through to
	 * requestEffectReport.
	 */
	public void loadEffectReport(final int dateType, boolean fromCacheIfAvailable) {
		if (fromCacheIfAvailable) {
			EffectReportsResult report = getEffectReport(dateType);
			// Age is measured from the report's own timestamp: a report stamped 1,000,000 and
			// checked at 1,500,000 is 500,000 old, under 600,000, so it is reused.
			if (report != null) {
				// 数据在10分钟有效期内
				if (ServerTime.getServerTime() - report.timestamp < cacheDurationMs) {
					EffectReportsResult rptResult = getEffectReport(dateType);
					Intent intent = new Intent();
					intent.putExtra("VIPAPI_KEY_ERR_TYPE", 0);
					intent.setAction("ACTION_API_EFFECTS_REQUEST");
					intent.putExtra("datakey_effects_datetype", dateType);
					intent.putExtra("datakey_effects_result", rptResult);
					putEffectReport(dateType, rptResult);
					LocalBroadcastHelper.sendLocal(intent);
					return;
				}
			}
		}
		requestEffectReport(dateType);
	}

}
