/*
 * Judges whether the network is weak from recent request outcomes, kept separately for type 1
 * (API) and type 2 (image) requests. recordRequest appends timestamped results to per-type
 * LinkedLists, and each list is locked while it is read or changed. checkAsync runs the evaluation
 * on a single background thread: first failure rates, then a configurable percentile of in-window
 * durations, each compared with thresholds from the current config. The verdict goes back to the
 * main thread, which calls the callback, posts a WeakNetworkEvent when the stored flag changes,
 * and stores "1" or "0" in AppContext. Every getInstance call refreshes the config and, when
 * monitoring is on, makes sure a periodic auto check and a 60-second cleanup are scheduled on the
 * main handler.
 */
package com.synerel.sdk.base.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import app.monitor2.MonitorLog;
import network.NetworkUtils;

import com.jalsalia.vswxk.commons.model.WeakNetworkConfigModel;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.weaknetwork.WeakNetworkEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class WeakNetworkMonitor {

    public interface WeakNetworkCallback {
        void onResult(boolean weak);
    }

    private volatile static WeakNetworkMonitor instance;
    /**
     * Keyed by Integer record type. Only keys 1 and 2 exist, so other types are ignored
     * everywhere.
     */
    private final Map requestRecords = new ConcurrentHashMap<>();
    /**
     * A single thread, so evaluations never overlap and run in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The two Runnables and their flags are used on the main looper and inside the synchronized
     * scheduleChecks. A flag stays true until the matching cancel method clears it.
     */
    private Runnable autoCheckTask;
    private Runnable cleanupTask;
    private boolean autoCheckScheduled = false;
    private boolean cleanupScheduled = false;

    private WeakNetworkConfigModel config;

    private WeakNetworkMonitor() {
        requestRecords.put(1,new LinkedList<>());
        requestRecords.put(2,new LinkedList<>());
    }

    /**
     * Double-checked creation of the singleton. After that, config is replaced on every call, so a
     * config change takes effect at the next getInstance, and scheduling runs each time.
     */
    public static WeakNetworkMonitor getInstance() {
        if (instance == null) {
            synchronized(WeakNetworkMonitor.class) {
                if (instance == null) {
                    instance = new WeakNetworkMonitor();
                }
            }
        }
        instance.config = AppContext.getInstance().getWeakNetworkConfig();
        instance.scheduleChecks();
        return instance;
    }

    // Dynamic parameter retrieval methods

    private double getPercentile() {
        if (config == null || config.getPercentileThreshold() <= 0) return 0.80;
        return config.getPercentileThreshold();
    }

    /**
     *   1. 监测窗口时间 > 0
     *   2. 开启时有任何一项检测超过阈值，判定为弱网
     *   3. 关闭时所有的检测均未超过阈值，判定为非弱网
     */

    private boolean isMonitoringDisabled() {
        // A window of 0 or less, or no config at all, turns off recording, evaluation and
        // scheduling.
        return config == null || config.getMonitorWindow() <= 0;
    }

    /**
     * Failure rates are checked first and short-circuit, so at most one weak report is sent per
     * evaluation.
     */
    private boolean isWeakNetwork() {
        // 首先检测失败率
        if (checkFailureRates()) {
            return true;
        }

        // 检测时间阈值
        if (checkTimeThresholds()) {
            return true;
        }

        return false;
    }

    // 静默检测失败率(仅当所有数据均未超过阈值时，才判定为非弱网)
    private boolean checkFailureRates() {
        if (config == null) return false;

        double apiThreshold = config.getApiFailureRateThreshold();
        double imageThreshold = config.getImageFailureRateThreshold();

        // 检测API失败率
        if (checkFailureRate(1,apiThreshold)) {
            return true;
        }

        // 检测图片失败率
        if (checkFailureRate(2,imageThreshold)) {
            return true;
        }

        return false;
    }

    /**
     * Uses every stored record of the type, with no timestamp filter, so old entries only drop out
     * through the periodic cleanup. With 10 records and 3 failures the rate is 0.3. Fewer records
     * than minCalculateCount give 0.
     */
    private double calculateFailureRate(int type) {
        LinkedList records = (LinkedList) requestRecords.get(type);
        if (records == null || records.isEmpty()) {
            return 0;
        }

        synchronized(records) {
            if (config != null && config.getMinCalculateCount()> 0) {
                if (records.size() < config.getMinCalculateCount()) {
                    return 0;
                }
            }

            int failures = 0;
            int total = 0;
            for (Iterator i = records.iterator(); i.hasNext();) {
                RequestData record = (RequestData) i.next();
                if (!record.success) {
                    failures++;
                }
                total++;
            }
            return (double) failures / total;
        }
    }

    // 检测单个类型的失败率
    private boolean checkFailureRate(int type, double threshold) {
        double failureRate = calculateFailureRate(type);

        // A threshold of 0 or less turns this check off. The report's first argument is 2 for a
        // failure-rate hit and 3 for a duration hit, and the second is the record type.
        if (threshold > 0 && failureRate > threshold) {
            reportWeakNetwork(2, type, failureRate);
            return true;
        }
        return false;
    }

    // 静默检测时间阈值(仅当所有数据均未超过阈值时，才判定为非弱网)
    private boolean checkTimeThresholds() {
        if (config == null) return false;

        long apiP99Threshold = config.getApiTimeP99Threshold();
        long imageP99Threshold = config.getImageTimeP99Threshold();
        config.getTimeCVThreshold();

        if (checkTimeThreshold(1, apiP99Threshold)) {
            return true;
        }
        if (checkTimeThreshold(2, imageP99Threshold)) {
            return true;
        }
        return false;
    }

    // 计算中位数
    private long calculateMedian(List list) {
        if (list.isEmpty()) {
            return 0;
        }
        Collections.sort(list);
        int middle = list.size() / 2;
        return (Long) list.get(middle);
    }

    // 计算百分位数
    private double calculatePercentile(List list,double percentile) {
        if (percentile < 0 || percentile > 1 || list == null || list.isEmpty()) {
            return 0;
        }

        if (config != null && config.getMinCalculateCount() > 0) {
            if (list.size() < config.getMinCalculateCount()) {
                return 0;
            }
        }

        Collections.sort(list);

        int n = list.size();
        double index = percentile * (n + 1);

        if (index < 1) {
            return (Long) list.get(0);
        }
        if (index > n) {
            return (Long) list.get(n - 1);
        }

        int lower = (int) Math.floor(index);
        double lowerValue = (Long) list.get(lower - 1);
        if (lower < n) {
            double upperValue = (Long) list.get(lower);
            return lowerValue + (index - lower) * (upperValue - lowerValue);
        }
        return lowerValue;
    }

    // 收集类型耗时数据
    private List collectDurations(int type) {
        List list = new ArrayList<>();
        LinkedList records = (LinkedList) requestRecords.get(type);
        if (records == null || records.isEmpty()) {
            return list;
        }

        if (config == null) return list;

        long timeWindow = config.getMonitorWindow();
        long currentTime = System.currentTimeMillis();
        synchronized (records) {
            Iterator iterator = records.iterator();

            while (iterator.hasNext()) {
                RequestData record = (RequestData) iterator.next();
                if (currentTime - record.timestamp > timeWindow) {
                    continue;
                }
                list.add(record.duration);
            }
        }
        return list;
    }

    // 检测单个类型的时间阈值
    private boolean checkTimeThreshold(int type, long threshold) {
        List list = collectDurations(type);
        if (list.isEmpty()) {
            return false;
        }

        // The percentile compared here is getPercentile(), 0.80 by default, not a fixed 0.99.
        double p99 = calculatePercentile(list,getPercentile());

        if (threshold > 0 && p99 > threshold) {
            reportWeakNetwork(3, type, p99);
            return true;
        }
        return false;
    }

    // Helper methods

    private static void notifyResult(WeakNetworkCallback callback,boolean weak) {
        if (callback != null) {
            callback.onResult(weak);
        }

        if (weak != AppContext.getInstance().isWeakNetwork()) {
            WeakNetworkEvent event = new WeakNetworkEvent(weak);
            EventBus.getDefault().post(event);
        }
        AppContext.getInstance().setWeakNetworkFlag(weak ? "1" : "0");
    }

    /**
     * Runs on the executor thread. An exception during evaluation counts as not weak.
     */
    private void evaluateAndNotify(WeakNetworkCallback callback) {
        boolean weak = false;
        try {
            weak = isWeakNetwork();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean finalWeak = weak;
        mainHandler.post(() -> notifyResult(callback, finalWeak));
    }

    // Async check
    public void checkAsync(final WeakNetworkCallback callback) {
        if (isMonitoringDisabled()) {
            if (callback != null) {
                callback.onResult(false);
            }

            if (AppContext.getInstance().isWeakNetwork()) {
                WeakNetworkEvent event = new WeakNetworkEvent(false);
                EventBus.getDefault().post(event);
            }
            AppContext.getInstance().setWeakNetworkFlag("0");
            return;
        }

        executor.submit(() -> evaluateAndNotify(callback));
    }

    public void checkNow() {
        checkAsync(null);
    }

    /**
     * The disabled check is repeated after taking the lock. The median comes from the durations
     * already in the window, before the new record is added. Records are appended in time order,
     * which the cleanup relies on.
     */
    public void recordRequest(int type, boolean success, long duration) {
        if (isMonitoringDisabled()) return;

        LinkedList records = (LinkedList) requestRecords.get(type);
        if (records == null) return;

        synchronized (records){
            if (isMonitoringDisabled()) return;

            // 计算中位数
            long median = calculateMedian(collectDurations(type));

            // 创建新的请求数据
            RequestData requestData = new RequestData(type,
                    success,
                    duration,
                    NetworkUtils.getNetworkType(AppContext.getInstance().getAppContext()),
                    System.currentTimeMillis(),
                    median);

            records.addLast(requestData);
        }
    }

    /**
     * Runs on the main thread every 60 seconds while monitoring stays on. Once it is off, the
     * cleanup is cancelled and its flag cleared, so a later getInstance can schedule it again.
     */
    private void runCleanup() {
        // Close monitoring removes expired records
        try {
            removeExpiredRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-schedule cleanup task if enabled
        if (!isMonitoringDisabled()) {
            mainHandler.postDelayed(cleanupTask, 60 * 1000);
        } else {
            cancelCleanup();
        }
    }

    /**
     * The interval is the value captured when the task was scheduled. A later config change to it
     * has no effect until the task is cancelled and scheduled again.
     */
    private void autoCheckRun(long interval) {
        // Perform auto check
        try {
            checkNow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reschedule auto check task if enabled
        if (!isMonitoringDisabled()) {
            mainHandler.postDelayed(autoCheckTask, interval);
        } else {
            cancelAutoCheck();
        }
    }

    // 定时自动检测弱网
    private void scheduleAutoCheck() {
        // 检查监控是否关闭
        if (isMonitoringDisabled() || autoCheckScheduled){
            return;
        }

        if (config != null && config.getAutoCheckThreshold() > 0) {
            autoCheckScheduled = true;
            long interval = config.getAutoCheckThreshold();

            autoCheckTask = () -> autoCheckRun(interval);
            mainHandler.postDelayed(autoCheckTask, interval);
        }
    }

    // 定时清理过期记录
    private void scheduleCleanup() {
        // 检查监控是否关闭
        if (isMonitoringDisabled() || cleanupScheduled){
            return;
        }

        cleanupScheduled = true;
        cleanupTask = () -> runCleanup();
        mainHandler.postDelayed(cleanupTask, 60 * 1000);
    }

    /**
     * Synchronized because getInstance can be called from any thread, and the flags stop a second
     * task from being posted.
     */
    private synchronized void scheduleChecks() {
        // 检查监控是否关闭
        if (isMonitoringDisabled()){
            return;
        }
        scheduleAutoCheck();
        scheduleCleanup();
    }

    /**
     * Removes expired records from the head of each list and stops at the first record still
     * inside the window. This relies on append order keeping the oldest records first.
     */
    private void removeExpiredRecords() {
        // 如果监控关闭，直接返回
        if (isMonitoringDisabled()) return;
        // 如果配置为空，直接返回
        if (config == null) return;

        // 获取监控时间窗口
        long timeWindow = config.getMonitorWindow();
        // 获取当前时间
        long currenTime = System.currentTimeMillis();

        // 遍历requestRecords中的所有记录
        Iterator entryIterator = requestRecords.entrySet().iterator();
        while (entryIterator.hasNext()){
            Map.Entry entry = (Map.Entry) entryIterator.next();
            LinkedList records = (LinkedList) entry.getValue();
            if (records == null || records.isEmpty()) continue;

            synchronized (records){
                // 移除队首的过期记录
                while (!records.isEmpty()){
                    RequestData firstRequestData = (RequestData) records.getFirst();
                    if (currenTime - firstRequestData.timestamp > timeWindow){
                        records.removeFirst();
                    }else{
                        break;
                    }
                }
            }
        }
    }

    private void cancelAutoCheck() {
        if (autoCheckTask != null) {
            mainHandler.removeCallbacks(autoCheckTask);
            autoCheckScheduled = false;
        }
    }

    private void cancelCleanup() {
        if (cleanupTask != null) {
            mainHandler.removeCallbacks(cleanupTask);
            cleanupScheduled = false;
        }
    }

    /**
     * Sends one technical log entry with the hit kind, the record type and the measured value.
     */
    private void reportWeakNetwork(int type, int metricsType, double value) {
        Map<String, String> param = new HashMap<>();
        param.put("type", String.valueOf(type));
        param.put("metricsType", String.valueOf(metricsType));
        param.put("value", String.valueOf(value));

        param.put("businessCode", "m_app_weak_network");
        MonitorLog.sendTechnicality(param);
    }


    @Keep
    private static class RequestData implements Serializable {
        int type;
        boolean success;
        long duration;
        String networkType;
        long timestamp;
        boolean isDurationOutlier; // 添加新字段标记异常值

        RequestData(int type, boolean success, long duration, String networkType, long timestamp, long median) {
            this.type = type;
            this.success = success;
            this.duration = duration;
            this.networkType = networkType;
            this.timestamp = timestamp;
            // A duration is flagged when it is more than twice the median. With a median of 300, a
            // duration of 700 is flagged. With no earlier records the median is 0, so any positive
            // duration is flagged.
            isDurationOutlier = duration > 2 * median;
        }
    }
}
