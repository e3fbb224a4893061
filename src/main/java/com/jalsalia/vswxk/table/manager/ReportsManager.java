/*
 * Fetches report data and drives the "new orders today" point indicator, announcing results to the
 * rest of the app through local broadcasts. Report requests carry the session user's ucode and
 * token in the parameters and the token secret as a userSecret header. The indicator compares two
 * counts: the latest total reported by the server, held only in memory, and the total the user has
 * already been shown, saved per user in preferences and dropped once a new local day starts.
 * checkNotifyPointChange broadcasts whether the first count exceeds the second. Effect reports are
 * also cached in memory by date type and reused while they are under ten minutes old.
 */
package com.jalsalia.vswxk.table.manager;

import android.content.Intent;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.constants.ActionConstants;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;
import com.jalsalia.vswxk.table.model.entity.OrderResultEntity;
import com.jalsalia.vswxk.table.model.entity.OrderTotalEvent;
import com.jalsalia.vswxk.table.model.request.BaseRptParam;
import com.jalsalia.vswxk.table.model.request.CommissionDetailsParam;
import com.jalsalia.vswxk.table.model.request.CommissionRptParam;
import com.jalsalia.vswxk.table.model.request.EffectsRptParam;
import com.jalsalia.vswxk.table.model.request.OrderDtailParam;
import com.jalsalia.vswxk.table.model.request.OrdersRptParam;
import com.jalsalia.vswxk.table.model.response.CommissionDetailsResult;
import com.jalsalia.vswxk.table.model.response.CommissionRptResult;
import com.jalsalia.vswxk.table.model.response.EffectReportsResult;
import com.jalsalia.vswxk.table.model.response.OrderDetailResult;
import com.jalsalia.vswxk.table.model.response.OrderReportsResult;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReportsManager {

    /**
     * Single shared instance, so every caller works with the same count and cache fields declared
     * below.
     */
    private static final ReportsManager mManager = new ReportsManager();
    /**
     * Shown count for the user in mShowKey and the day in mShowDay. It is rebuilt from preferences
     * whenever either of those changes.
     */
    private OrderTotalEvent mEeventShow;
    /**
     * Latest server-reported total. It is kept in memory only, so after a process restart it
     * begins again from a fresh OrderTotalEvent.
     */
    private OrderTotalEvent mEventNow;
    private String mShowKey;
    private long mShowDay;
    /**
     * Keyed by date type. Each successful effect-report fetch replaces the entry for its date
     * type, and entries are never removed.
     */
    private Map<Integer, EffectReportsResult> mEffectsCache = new HashMap<Integer, EffectReportsResult>();

    /**
     * 10 × 60 × 1000 = 600000 ms, which is ten minutes: the greatest age of a cached effect report
     * that requestEffectsDatas(int, boolean) will reuse.
     */
    private long intervalTime = 10 * 60 * 1000;
    public static ReportsManager getInstance(){
        return mManager;
    }

    /**
     * Uses a page size of 30 and page index 1 by default; of the report types, only the order
     * report passes these on.
     */
    public static void loadReportsData(int reportsType, int datesType, VipAPICallback callBack){
     loadReportsData(reportsType, datesType, 30, 1, callBack);
    }

    public static void  loadReportsData(int reportsType, int datesType, int pageSize, int pageIndex,VipAPICallback callBack){
        String url = null;
        Class result = null;
        BaseRptParam param = null;
        // Types 1, 2 and 5 share the effect report. Type 3 is the paged order report, and types 4
        // and 6 are commission lists whose parameter objects take no date type. Any other value
        // leaves param null, so nothing is sent and the callback is never invoked.
        switch (reportsType){
            case 1:
            case 2:
            case 5:
                url = "https://api.partner-mall.example/vsp/report/v2/effectReport";
                result = EffectReportsResult.class;
                param = new EffectsRptParam(datesType);
                break;
            case 3:
                url = "https://api.partner-mall.example/vsp/report/orderReport";
                result = OrderReportsResult.class;
                param = new OrdersRptParam(datesType, pageSize, pageIndex);
                break;
            case 4:
                url = "https://api.partner-mall.example/vsp/commission/commissionApplyList";
                result = CommissionRptResult.class;
                param = new CommissionRptParam();
                break;
            case 6:
                url = "https://api.partner-mall.example/vsp/commission/commissionDetailInfo";
                result = CommissionDetailsResult.class;
                param = new CommissionDetailsParam();
                break;
            default:
                break;
        }
        if(param != null){
            UserEntity user = Session.getUserEntity();
            // Without a logged-in user, the ucode, token and secret all go out as null instead of
            // the request being stopped. requestTodayOrdersTotal and requestEffectsDatas check for
            // these values first.
            param.ucode = user != null ? user.getUcode() : null;
            param.userToken = user != null ? user.getUserToken() : null;
            String token_sercret = user != null ? user.getToken_secret() : null;
            Map<String, String> headParams = new HashMap<String, String>();
            headParams.put("userSecret", token_sercret);
            AQueryCallbackUtil.post(url, param, headParams, result, callBack);
        }
    }

    /**
     * 按用户生成已展示订单数的偏好设置键
     */
    private String getOrdersTotalShowKey(){
        // With ucode "u1" this yields "KEY_ORDERS_TODAY_SHOWED_u1". With no user, the null is
        // appended as the text "null", so every logged-out state shares one key.
        StringBuffer sb = new StringBuffer("KEY_ORDERS_TODAY_SHOWED");
        UserEntity user = Session.getUserEntity();
        sb.append("_");
        sb.append(user != null ? user.getUcode() : null);
        return sb.toString();
    }

    /**
     * 记录已展示的今日订单数
     */
    public void notifyTodayOrdersShow(int total){
        OrderTotalEvent showEvent = getTodayOrderTotalShow();
        // The shown count only ever rises: an equal or smaller total is ignored, with no save and
        // no broadcast. Raising the count before checkNotifyPointChange matters, because that
        // method rereads the shown count from this same cached object.
        if(total > showEvent.totalCount){
            showEvent.setTotalCount(total);
            PreferencesUtils.saveObject(BaseApplication.getAppContext(), getOrdersTotalShowKey(), showEvent);
            checkNotifyPointChange();
        }
    }

    /**
     * 如果可以展示，则通知展示
     */
    public void notifyToadyOrdesNow(int total){
        // This count rises the same way as the shown count but is never persisted.
        if(mEventNow == null){
            mEventNow = new OrderTotalEvent();
        }
        if(total > mEventNow.totalCount){
            mEventNow.setTotalCount(total);
            checkNotifyPointChange();
        }
    }

    /**
     * 检查是否可以刷新占位点数
     */
    public void checkNotifyPointChange(){
        OrderTotalEvent mEventNowTmp = getTodayOrderTotalNow();
        OrderTotalEvent mOrderTotalEvent = getTodayOrderTotalShow();
        Intent intent = new Intent(ActionConstants.ACTION_ORDER_TOADY_POINT_CHANGE);
        // Example: with a shown count of 3 and a server total of 5, the point is shown. If the
        // server total is not larger, the in-memory total is set equal to the shown one, so a
        // later report must exceed the shown count to light the point again.
        if(mEventNowTmp.totalCount > mOrderTotalEvent.totalCount){//展示
            intent.putExtra("key_today_orders_change_ponit_show", true);
        }else{ //不展示
            intent.putExtra("key_today_orders_change_ponit_show", false);
            mEventNowTmp.setTotalCount(mOrderTotalEvent.totalCount);
        }
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    /**
     * 作废当前点数
     */
    public void cancelPointShow(){
        OrderTotalEvent mEventNowTmp = getTodayOrderTotalNow();
        // Marks everything currently reported as seen. With a current total of 5 and a shown count
        // of 3, this saves 5, and the rebroadcast that follows says not to show the point. If the
        // current total is not above the shown count, nothing is saved or broadcast.
        notifyTodayOrdersShow(mEventNowTmp.totalCount);
    }

    /**
     * 获取已展示的零点的订单数，展示点数
     */
    private OrderTotalEvent getTodayOrderTotalShow(){
        String key = getOrdersTotalShowKey();
        long today = getTodayStart();
        // The cached object is reused only for the same user key and the same day start. Switching
        // user or crossing midnight reloads from preferences, which keeps the count per user and
        // per day.
        if(mEeventShow == null || !key.equals(mShowKey) || today != mShowDay){
            mEeventShow = initOrdersTotalEvent(key, today);
            mShowKey = key;
            mShowDay = today;
        }
        return mEeventShow;
    }

    private long getTodayStart(){
        // Example: a current time of 14:30:15.250 local time gives the same date at 00:00:00.000.
        // Two calls on the same day therefore return equal values, which the comparison in
        // getTodayOrderTotalShow relies on.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ParametersUtils.getExactlyCurrentTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private OrderTotalEvent getTodayOrderTotalNow(){
        if(mEventNow == null){
            mEventNow = new OrderTotalEvent();
        }
        return mEventNow;
    }

    /**
     * 从偏好设置中取数据,如果已保存的数据为昨天保存的，则丢弃
     */
    private OrderTotalEvent initOrdersTotalEvent(String key, long today){
        OrderTotalEvent showEvent = null;
        showEvent = PreferencesUtils.readObject(BaseApplication.getAppContext(), key,
                OrderTotalEvent.class);
        // When readObject yields nothing, a fresh event is used, and the day check below is
        // applied to it as well.
        if(showEvent == null){
            showEvent = new OrderTotalEvent();
        }
        // today is the start of the current local day. A saved count stamped earlier than
        // this is discarded.
        // A stale or missing saved value starts a fresh count at its default, so yesterday's shown
        // count never suppresses today's point.
        if(showEvent.timestamp < today){
            showEvent = new OrderTotalEvent();
        }
        return showEvent;
    }

    /**
     * 根据订单编号，请求订单详情
     */
    public void requestOrderDetailById(String orderSn, VipAPICallback callBack){
        String url = "https://api.partner-mall.example/vsp/report/orderDetail";
        UserEntity user = Session.getUserEntity();
        // Unlike the report calls, only the order number and the secret header are sent; no ucode
        // or token is set on the parameters here.
        OrderDtailParam param = new OrderDtailParam(orderSn);
        String token_sercret = user != null ? user.getToken_secret() : null;
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("userSecret", token_sercret);
        AQueryCallbackUtil.post(url, param, headParams, OrderDetailResult.class, callBack);
    }

    /**
     * 获取今日订单总数
     */
    public void requestTodayOrdersTotal(){
        String url = "https://api.partner-mall.example/vsp/report/orderReport";
        // The arguments follow the OrdersRptParam order used in loadReportsData: date type 0, page
        // size 0, page index 1. Only totalCount from the reply is used.
        BaseRptParam param = new OrdersRptParam(0,0,1);
        UserEntity user = Session.getUserEntity();
        param.ucode = user != null ? user.getUcode() : null;
        param.userToken = user != null ? user.getUserToken() : null;
        // Skipped entirely unless both ucode and token are present, so when logged out there is no
        // request and no count change.
        if(param.ucode != null && param.userToken != null){
            String token_sercret = user != null ? user.getToken_secret() : null;
            Map<String, String> headParams = new HashMap<String, String>();
            headParams.put("userSecret", token_sercret);
            Class result = OrderReportsResult.class;
            VipAPICallback callBack = new VipAPICallback() {
                // Failures and network errors are ignored, so the indicator keeps its last known
                // total until a later call succeeds.
                @Override
                public void onFailed(VipAPIStatus error) {

                }

                @Override
                public void onNetWorkError(VipAPIStatus error) {

                }

                @Override
                public void onSuccess(Object data) {
                    // The reply is cast to OrderResultEntity, and its totalCount is fed to
                    // notifyToadyOrdesNow, which may broadcast a point change.
                    if(data != null){
                        ReportsManager.this.notifyToadyOrdesNow(((OrderResultEntity)data).totalCount);
                    }
                }

                @Override
                public void onResponse(VipAPIStatus status, Object data) {
                }
            };
            AQueryCallbackUtil.post(url, param, headParams, result, callBack);
        }
    }

    /**
     * 请求效果统计数据
     */
    public void requestEffectsDatas(final int datesType){
         VipAPICallback callBack = new VipAPICallback() {
            @Override
            public void onFailed(VipAPIStatus error) {
                // All three outcomes send ACTION_API_EFFECTS_REQUEST with the date type attached.
                // VIPAPI_KEY_ERR_TYPE tells receivers which outcome occurred: 2 for a failed call,
                // 1 for a network error, and 0 for success with the result attached.
                Intent intent = new Intent();
                intent.putExtra("VIPAPI_KEY_ERR_TYPE", 2);
                intent.putExtra("KEY_ERR_STATUS", error);
                intent.putExtra("datakey_effects_datetype", datesType);
                intent.setAction("ACTION_API_EFFECTS_REQUEST");
                LocalBroadcasts.sendLocalBroadcast(intent);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                Intent intent = new Intent();
                intent.putExtra("VIPAPI_KEY_ERR_TYPE", 1);
                intent.putExtra("KEY_ERR_STATUS", error);
                intent.putExtra("datakey_effects_datetype", datesType);
                intent.setAction("ACTION_API_EFFECTS_REQUEST");
                LocalBroadcasts.sendLocalBroadcast(intent);
            }

            @Override
            public void onSuccess(Object data) {
                EffectReportsResult retObject = (EffectReportsResult)data;
                Intent intent = new Intent();
                intent.putExtra("VIPAPI_KEY_ERR_TYPE", 0);
                intent.setAction("ACTION_API_EFFECTS_REQUEST");
                intent.putExtra("datakey_effects_datetype", datesType);
                // The date type is stamped on the result before it is cached and broadcast, so
                // receivers can tell which range a result belongs to.
                retObject.datesType = datesType;
                intent.putExtra("datakey_effects_result", retObject);
                ReportsManager.this.saveEffectsData(datesType, retObject);
                LocalBroadcasts.sendLocalBroadcast(intent);
            }
        };
        String url = "https://api.partner-mall.example/vsp/report/v2/effectReport";
        BaseRptParam param = new EffectsRptParam(datesType);
        UserEntity user = Session.getUserEntity();
        param.ucode = user != null ? user.getUcode() : null;
        param.userToken = user != null ? user.getUserToken() : null;
        // Missing credentials are reported as an ordinary failure with status -102 and an empty
        // message, delivered directly on the caller's thread, and no request is sent.
        if(param.ucode == null || param.userToken == null){
            callBack.onFailed(new VipAPIStatus(-102, ""));
            return;
        }
        String token_sercret = user != null ? user.getToken_secret() : null;
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("userSecret", token_sercret);
        AQueryCallbackUtil.post(url, param, headParams, EffectReportsResult.class, callBack);
    }

    private void saveEffectsData(int dateType, EffectReportsResult results){
        mEffectsCache.put(dateType, results);
    }

    /**
     * 根据 日期标识，返回对应的数值;
     */
    public EffectReportsResult getEffectsData(int dateType){
        return mEffectsCache.get(dateType);
    }

    /**
     * @param cache  true 首先加载缓存数据
     */
    public void requestEffectsDatas(final int datesType, boolean cache){
        boolean bCacheOK = false;
        if(cache){
            EffectReportsResult tmpDatas = getEffectsData(datesType);
            // Example: a cached result stamped 4 minutes ago (240000 ms) is under 600000 and is
            // rebroadcast. One stamped 12 minutes ago, or a missing one, triggers a fresh request.
            // The cached timestamp is used as it stands; this method never sets it.
            if(tmpDatas != null && (ParametersUtils.getExactlyCurrentTime() - tmpDatas.timestamp) < intervalTime)
                bCacheOK = true;
        }
        if(bCacheOK){
            EffectReportsResult tmpDatas = getEffectsData(datesType);
            // The cached result is broadcast with the same action and keys as a successful fetch,
            // so receivers handle both cases with the same code.
            Intent intent = new Intent();
            intent.putExtra("VIPAPI_KEY_ERR_TYPE", 0);
            intent.setAction("ACTION_API_EFFECTS_REQUEST");
            intent.putExtra("datakey_effects_datetype", datesType);
            intent.putExtra("datakey_effects_result", tmpDatas);
            saveEffectsData(datesType, tmpDatas);
            LocalBroadcasts.sendLocalBroadcast(intent);
        }else{
            requestEffectsDatas(datesType);
        }
    }
}
