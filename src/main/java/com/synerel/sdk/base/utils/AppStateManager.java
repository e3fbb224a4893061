/*
 * Tracks whether the app is in the foreground by storing the last foreground activity name and a
 * state flag in a cross-process key-value entry. onActivityChanged and onActivityResumed read that
 * entry, decide the new state, and call updateState. updateState writes the entry back and, when
 * the state really changed, schedules a notice on the main thread. The handler then reads
 * foregroundState when it runs and passes that value to every registered ForegroundListener. One
 * shared instance comes from getInstance.
 */
package com.synerel.sdk.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.NumberUtils;

import java.util.HashSet;
import java.util.Set;

public class AppStateManager{

    /**
     * The entry parsed by the most recent callback. It may be null when nothing valid is stored.
     */
    private ActivityState currentState = null;
    /**
     * 1 when updateState got an empty class name and 0 otherwise. The handler reads it when the
     * message is delivered, not when it is scheduled.
     */
    private int foregroundState = 1;
    private int pendingState = -1;//标记给外部组件提供 前台状态信息是否已被确认，-1=>未确认，1=>处于前台

    public static class ActivityState {
        public String activityName;
        public int state = -1;
    }


    public abstract static class ForegroundState{
        private static int state = -1;

        public static void setState(int state){
            ForegroundState.state = state;
        }
    }


    /**
     * 监听应用生命周期监听器
     */
    public interface ForegroundListener {
        /**
         * @param state 用户当前的最新进入前/退出后台状态
         */
        void onAppForegroundStateChange(int state);
    }

    /**
     * A HashSet, so adding a listener that equals one already registered has no effect.
     */
    private final Set<ForegroundListener> listeners = new HashSet<>();

    /**
     * Bound to the main looper, so listeners are always called on the main thread.
     */
    private final NotifyListenersHandler notifyHandler = new NotifyListenersHandler(Looper.getMainLooper());

    private AppStateManager(){
        super();
    }

    private abstract static class InstanceHolder {
        /**
         * The holder class creates the instance when getInstance first touches it.
         */
        public static final AppStateManager instance = new AppStateManager();
    }

    public static AppStateManager getInstance() {
        return InstanceHolder.instance;
    }

    public void onActivityResumed(String className) {
        currentState = readStoredState();

        // Nothing happens when there is no stored entry or it has an empty activity name, for
        // example right after onActivityChanged cleared it.
        if (currentState == null || TextUtils.isEmpty(currentState.activityName)) return;

        String currentActivityName = currentState.activityName;
        // A stored state of 1 means the change was already recorded, so nothing more is done.
        if (currentState.state == 1) return;
        // Resuming the stored activity passes an empty name, which gives state 1. Any other class
        // passes the stored name again, which gives state 0.
        updateState((className != null && currentActivityName != null && className.trim().equals(currentActivityName)) ? "" : currentState.activityName, currentState);
    }

    /**
     * Activity改变或程序回到前台
     */
    public void onActivityChanged(String className) {

        if (className != null && (className.contains("LauncherActivity") || className.contains("OpenAdvertActivity"))) {
            // These two activities clear the entry first. updateState then sees no previous state
            // and notifies no one.
            KvStore.getCrossProcess().setString("key_app_front_activity_state", "");
        }

        currentState = readStoredState();

        if (currentState == null || TextUtils.isEmpty(currentState.activityName)
                || className == null || currentState.activityName == null || !className.trim().equals(currentState.activityName)
                ) {
            // A new or different activity stores its name with state 0. A change from a stored 1
            // to 0 schedules a notice straight away.
            updateState(className, currentState);
            return;
        }
        // If the same activity is reported again, the entry is cleared.
        KvStore.getCrossProcess().setString("key_app_front_activity_state", "");
    }

    /**
     * 更新状态数据
     *
     * @param className    前台窗口全路径名
     * @param previousInfo 上一次保存的状态
     */
    private void updateState(String className, ActivityState previousInfo) {
        // Cleared first, so isForeground stays false unless this call schedules a change to 1.
        pendingState = -1;
        int previousState = previousInfo != null ? previousInfo.state : -1;
        foregroundState = TextUtils.isEmpty(className) ? 1 : 0;
        if (foregroundState != previousState) {
            //之前的state为-1,表明第一次启动,此时不触发生命周期监听器
            if (previousState != -1) {
                pendingState = foregroundState;
                scheduleNotify();
            }
        }
        storeState(className, foregroundState);
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners(int state) {
        ForegroundState.setState(state);
        for (ForegroundListener listener : listeners) {
            listener.onAppForegroundStateChange(state);
        }
    }

    /**
     * save previous state, to detect if is app background to foreground transition
     */
    private void storeState(String className, int foregroundState) {
        // The stored form is the name, the marker, and the state. For example, "a.B" with state 0
        // becomes "a.Bapp_seq_data0".
        KvStore.getCrossProcess().setString("key_app_front_activity_state", className + "app_seq_data" + foregroundState);
    }

    private ActivityState readStoredState() {
        String storedActivityState = KvStore.getCrossProcess().getString("key_app_front_activity_state");
        if (TextUtils.isEmpty(storedActivityState) || !storedActivityState.contains("app_seq_data")) return null;
        String[] splitStrings = storedActivityState.split("app_seq_data");
        // Anything that does not split into exactly two parts is treated as no state. An empty
        // name still yields two parts, such as "" and "1".
        if (splitStrings.length != 2) return null;
        ActivityState activityState = new ActivityState();
        activityState.activityName = splitStrings[0];
        activityState.state = NumberUtils.parseInt(splitStrings[1]);
        return activityState;
    }

    /**
     * 状态变更消息（前后台切换）
     */
    private class NotifyListenersHandler extends Handler {
        /**
         * 使用主线程Looper，notify事件在主线程中执行
         */
        private NotifyListenersHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.v(AppStateManager.class.getCanonicalName(), "App just changed foreground state to: " + foregroundState);
                // Delivers the current foregroundState, which may differ from the state that
                // scheduled this message.
                notifyListeners(foregroundState);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Schedule attempt to send notification
     * 已有待发送的消息时取消该消息
     */
    private void scheduleNotify() {
        // A second change while a notice is pending cancels it and sends nothing. For example, a
        // delayed notice for 1 followed within 2 s by a change to 0 means neither is delivered.
        if (notifyHandler.hasMessages(1)) {
            notifyHandler.removeMessages(1);
        } else {
            if (foregroundState == 0) {//状态为0时立即发送
                notifyHandler.sendEmptyMessage(1);
            } else {//否则延迟2s发送
                notifyHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    public boolean isForeground() {
        // True only after updateState scheduled a change to state 1, and until the next
        // updateState call.
        return pendingState == 1;
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

}
