/*
 * Builds activity event records and routes each one either to batch recording or to direct
 * dispatch. The static overloads all narrow down to sendEvent: it drops the call when disabled,
 * picks the record shape from the option's type, optionally remembers the action as the latest
 * one, fills in the page id and common fields, then calls dispatch. An instance is a timed event:
 * start stamps its page id and start time, and flush later builds a record spanning start to now
 * through toParam. The disabled switch, the latest action and param, and the pending map are
 * static, so they are shared by every caller in the process.
 */
package com.synerel.sdk.logger;

import android.util.Log;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.batch.BatchLogManager;
import com.synerel.sdk.logger.param.LEventParam;
import com.synerel.sdk.logger.param.NewLEventParam;

import java.util.HashMap;
import java.util.Map;

import broadcast.ResIds;
import config.AppConfig;
import device.DeviceInfo2;
import dispatch.LogDispatcher;

/**
 * 功能描述: 事件统计
 */
public class EventTracker {

    private String activity;
    private LogOption option;
    private Object extraParams;//json类型，可以为任意对象，一般LogParams
    private Boolean tracked;
    private String pageId;
    private String pageRef;
    /**
     * Set by start and required by flush; without it flush sends nothing.
     */
    private boolean started;
    /**
     * Key of this event in pendingEvents; removePending clears the key and the started flag
     * together.
     */
    private Object pendingKey;
    /**
     * Elapsed-time string captured by start, later copied into activity_starttime by toParam.
     */
    private String startTime;
    private static Map pendingEvents = new HashMap();
    /**
     * Starts as "" and is changed only by recordLatestActivity or the public setters.
     */
    private static String latest_activity = "";
    private static String latest_activity_param = "";
    /**
     * Checked in both sendEvent and dispatch, so records sent through flush are dropped too.
     */
    private static volatile boolean disabled = false;//不统计并且阻止发送至外部
    public static class EventBuilder {

        private String activity;
        private Object param;
        private LogOption option;
        private Object extra;
        private String pageId;
        private Boolean flag;

        private EventBuilder(String activity) {
            this.activity = activity;
        }

        public EventBuilder setOption(LogOption option) {
            this.option = option;
            return this;
        }

        /**
         * Only the page id is taken from the extras, read under ResIds.retryRes; with null extras
         * pageId stays null and sendEvent falls back to the global page id.
         */
        public EventBuilder setExtras(LogExtras extras) {
            if (extras != null) {
                pageId = (String) extras.getSerializable(ResIds.retryRes);
            }

            return this;
        }

        public EventBuilder setParam(Object param) {
            this.param = param;
            return this;
        }

        /**
         * send and sendAndRecord differ only in the record flag passed to sendEvent.
         */
        public void send() {
            sendEvent(activity, param, extra, flag, option, pageId, false);
        }

        public void sendAndRecord(){
            sendEvent(activity, param, extra, flag, option, pageId, true);
        }
    }

    public EventTracker(String activity) {
        this.activity = activity;
    }

    public static EventBuilder newBuilder(String activity) {
        return new EventBuilder(activity);
    }

    public static void logActivity(String activity) {
        logActivityWithParam(activity, null);
    }

    public static void track(String activity, Object param) {
        logActivityWithParam(activity, param);
    }

    public static void trackEvent(String activity) {
        logActivityWithParam(activity, null);
    }

    public static void trackEvent(String activity, Object param) {
        logActivityWithParam(activity, param);
    }

    public static void trackEventWithProps(String activity, Object props) {
        logActivityWithParam(activity, props);
    }

    /**
     * Each overload in this chain adds one more argument set to null and forwards, ending in
     * sendEvent with record false.
     */
    public static void logActivityWithParam(String activity, Object param) {
        logActivityWithRepeat(activity, param, null);
    }

    public static void logActivityWithRepeat(String activity, Object param, Boolean repeat) {
        logActivityWithPage(activity, param, null, repeat);
    }

    public static void logActivityWithPage(String activity, Object param, Object pageParam, Boolean repeat) {
        logActivityWithOption(activity, param, pageParam, repeat, null);
    }

    public static void logActivityWithOption(String activity, Object param, Object pageParam, Boolean repeat, LogOption option) {
        sendEvent(activity, param, pageParam, repeat, option, null, false);
    }

    /**
     * @param activity 动作ID
     * @param record 是否记录本次action，对曝光类埋点无效。
     */
    public static void sendEvent(String activity, Object param, Object pageParam, Boolean repeat, LogOption option, String pageId, boolean record) {
        if (disabled) {
            return;
        }
        if (activity == null) {
            return;
        }

        // An ExtendedEventOption selects NewLEventParam, whose activity_id and activity_param
        // fields replace activity and activity_propety.
        boolean alter = option instanceof ExtendedEventOption;
        LEventParam eventParam = alter ? new NewLEventParam() : new LEventParam();

        // An empty string param becomes null; any other value passes through unchanged.
        param = normalizeValue(param);
        if (alter) {
            NewLEventParam newEventParam = (NewLEventParam) eventParam;
            newEventParam.activity_id = activity;
            newEventParam.activity_param = param;
        } else {
            eventParam.activity = activity;
            eventParam.activity_propety = param;
        }
        // Recording happens only when the caller asks; the builder's sendAndRecord is the shown
        // path that does.
        if (record) {
            recordLatestActivity(eventParam,alter);
        }
        eventParam.setOption(option);
        // An explicit page id wins; otherwise the global LogConfig page id is used, which may
        // itself be null.
        String mPageId = pageId;
        if (mPageId == null) {
            mPageId = LogConfig.getInstance().pageId;
        }
        eventParam.page_id = mPageId;
        fillCommonFields(eventParam);

        dispatch(eventParam);
    }

    /**
     * Only a started event with a non-null activity is sent; its pending entry is removed before
     * dispatch.
     */
    public static void flush(EventTracker event) {
        if (event == null) {
            return;
        }
        if (!event.started) {
            return;
        }
        LEventParam p = event.toParam();
        if (p != null) {
            event.removePending();
            dispatch(p);
        }
    }

    protected static Object normalizeValue(Object param) {
        if (param instanceof String) {
            return nonEmptyOrNull((String) param);
        } else {
            return param;
        }
    }

    /**
     * Null and "" both yield null, so callers never see an empty string.
     */
    protected static String nonEmptyOrNull(String value) {
        if (value == null || value.length() <= 0) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * Returns the same map when non-null, otherwise a fresh empty one.
     */
    public static HashMap emptyIfNull(HashMap map) {
        if (map == null) {
            map = new HashMap();
        }
        return map;
    }

    /**
     * @return 最近logActivity的action
     */
    public static String getLatestActivity() {
        return latest_activity;
    }

    public static String getLatestActivityParam() {
        return latest_activity_param;
    }

    public static void setExtraParams(EventTracker log, Object param) {
        if (log == null) {
            return;
        }
        log.extraParams = param;
    }

    /**
     * Resets pageRef and captures the current global page id, so a page change after start does
     * not affect this event.
     */
    public static void start(EventTracker log) {
        if (log == null) {
            return;
        }
        log.pageId = LogConfig.getInstance().pageId;
        log.startTime = Long.toString(SignedParams.getElapsedTime());
        log.started = true;
        log.tracked = true;
        log.pageRef = null;
    }


    /**
     * A null activity yields null, which makes flush send nothing.
     */
    public LEventParam toParam(){
        LEventParam eventParam;
        if (this.activity != null) {
            eventParam = new LEventParam();
            eventParam.activity = this.activity;
            // The field is overwritten with the ensured value, so a non-LogParams extraParams is
            // replaced by an empty LogParams from here on.
            this.extraParams = ensureParams(this.extraParams);
            Object result = normalizeValue(this.extraParams);
            eventParam.activity_propety = result;
            eventParam.setOption(this.option);
            eventParam.page_id = this.pageId;
            fillCommonFields(eventParam);
            // Set after fillCommonFields because that call overwrites activity_starttime with the
            // current time; reversing the order would lose the start time.
            eventParam.activity_starttime = this.startTime;
            eventParam.activity_endtime = Long.toString(SignedParams.getElapsedTime());
        } else {
            eventParam = null;
        }
        return eventParam;
    }
    /**
     * Null or a non-LogParams value both give a fresh LogParams; the extras map is forced
     * non-null, so toString of an otherwise empty object yields "{}" rather than null.
     */
    private static LogParams ensureParams(Object value) {
        if (value == null) {
            value = new LogParams();
        }
        if (!(value instanceof LogParams)) {
            return new LogParams();
        }
        LogParams dom = (LogParams) value;
        dom.extras = EventTracker.emptyIfNull(dom.extras);
        return dom;
    }
    /**
     * 功能描述: 公共字段赋值
     */
    protected static void fillCommonFields(LEventParam params) {
        params.mid = DeviceInfo2.getMid();
        params.service = "mobile.activityinfo.logger";
        params.app_name = AppConfig.appName;
        params.app_version = AppConfig.appVersion;
        params.activity_starttime = Long.toString(SignedParams.getElapsedTime());
        params.mobile_channel = AppConfig.mobileChannel;
        params.local_time = "" + System.currentTimeMillis();
    }

    /**
     * When pendingKey is null nothing changes, including the started flag.
     */
    private void removePending() {
        if (pendingKey != null) {
            EventTracker.pendingEvents.remove(pendingKey);
            started = false;
            pendingKey = null;
        }
    }

    /**
     * @param disabled 是否统计事件
     */
    public static void setDisabled(boolean disabled) {
        EventTracker.disabled = disabled;
    }

    /**
     * The extended shape always updates both latest values. The plain shape updates them only when
     * the action contains "click" or none of expose, collect, alert and display: "item_click" and
     * "home_page" are recorded, "banner_expose" is not, and "expose_click" is recorded because
     * "click" wins.
     */
    private static void recordLatestActivity(LEventParam params, boolean alter) {
        String action = "";
        String mapParam = "";
        if (alter){
            action = ((NewLEventParam)params).activity_id;
            latest_activity = action;
            Log.i("LATEST_ACTIVITY", "latest_activity: " + latest_activity);
            if (((NewLEventParam) params).activity_param != null) {
                mapParam = ((NewLEventParam) params).activity_param.toString();
            }
            latest_activity_param = mapParam;
        }else {
            action = params.activity;
            if (action != null && (action.contains("click") || !(action.contains("expose") || action.contains("collect") || action.contains("alert") || action.contains("display")))) {
                latest_activity = action;
                Log.i("LATEST_ACTIVITY", "latest_activity: " + latest_activity);
                mapParam = params.activity_propety == null ? "" : params.activity_propety.toString();
                latest_activity_param = mapParam;
            }
        }
    }

    public static void setLatestActivity(String action) {
        latest_activity = action;
    }

    public static void setLatestActivityParam(String param) {
        latest_activity_param = param;
    }

    /**
     * Records whose option LogStatistics flags go to BatchLogManager, all others go to
     * LogDispatcher.send; inspect runs in both cases.
     */
    protected static void dispatch(LEventParam params) {
        if (disabled) {
            return;
        }
        boolean test = LogStatistics.isOptionFlagged(params != null ? params.getOption() : null);
        if (test) {
            AppLog.info(EventTracker.class," testBatch record active_test_for_log");
            BatchLogManager.record(params);
        } else {
            LogDispatcher.send(params);
        }
        LogDispatcher.inspect(params);
    }
}
