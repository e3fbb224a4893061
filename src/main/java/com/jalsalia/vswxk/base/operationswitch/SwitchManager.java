/*
 * Holds runtime feature switches. Each id from SwitchDefaults maps to a node whose status is read
 * from a cross-process key-value store, falling back to the node's default, and is refreshed from
 * the server in pages. Readers call getSwitchById or getSwitchByNumberId; these build the map on
 * first use and start a sync when a node is missing or uninitialized. A sync writes the returned
 * statuses into the shared nodes, persists all of them and broadcasts a reload, so every
 * registered receiver rereads the store. Broadcasts reach this instance only after
 * registerReceiver.
 */
package com.jalsalia.vswxk.base.operationswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.broadcast.BroadcastActions;
import app.image2.ImageRequest2;
import app.image2.ImageUrlUtils;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.request.SwitchRequestParam;
import com.jalsalia.vswxk.utils.AcSdkManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 需要运营人员开启或者关闭的开关
 */
public class SwitchManager extends BroadcastReceiver {
    private static final String SWITCH_ID = "id";
    private static final String SWITCH_VALUE = "value";
    private static final String RELOAD_ALL = "re_all";
    /**
     * Store keys are this package name plus "-switchId-" plus the id, so each switch keeps one
     * integer entry shared across the app's processes. Reading the package name here requires the
     * application context when this class loads.
     */
    private static final String switchIdPrefix = BaseApplication.getAppContext().getPackageName() + "-switchId-";
    /**
     * Page size for sync requests: at most this many ids are sent per call.
     */
    private static final int MAX_REQUEST_NUM = 150;
    /**
     * Built lazily by getLocalSwitchMap. It holds the same SwitchNode objects as
     * SwitchDefaults.DEFAULT_NODES, so status writes land on those shared nodes.
     */
    private Map<String, SwitchNode> switchMap;
    /**
     * Set while a sync runs; cleared once every page has answered in onFailed, onNetWorkError or
     * onSuccess.
     */
    private volatile boolean isRequesting;

    public SwitchManager() {
        isRequesting = false;
    }

    /**
     * The JVM creates the enum constant once, on first use, so getInstance returns the same
     * manager from any thread.
     */
    private enum SINGLETON {
        INSTANCE;

        private final SwitchManager manager = new SwitchManager();

        static SwitchManager resolveInstance(SINGLETON singleton) {
            return singleton.getInstance();
        }

        private SwitchManager getInstance() {
            return INSTANCE.manager;
        }
    }

    public static SwitchManager getInstance() {
        return SINGLETON.resolveInstance(SINGLETON.INSTANCE);
    }

    /**
     * Joins the ids of one page of DEFAULT_NODES with commas, covering indices index*150 through
     * min(index*150+150, length)-1. With 29 nodes, page 0 covers 0 to 28; a page past the end
     * yields an empty string.
     */
    private String getRequestSwitchId(int index) {
        String switchId = "";
        StringBuilder switchIds = new StringBuilder();
        int i = index * MAX_REQUEST_NUM;
        int end = Math.min((i + MAX_REQUEST_NUM), SwitchDefaults.DEFAULT_NODES.length) - 1;
        for (; i <= end; ++i) {
            switchId = SwitchDefaults.DEFAULT_NODES[i].switchId;
            switchIds.append(switchId);
            switchIds.append(',');
        }
        // The loop appends a comma after every id, so the last one is removed here: "1925,1931,"
        // becomes "1925,1931".
        if (switchIds.length() > 0 && switchIds.charAt(switchIds.length() - 1) == ',') {
            switchIds.deleteCharAt(switchIds.length() - 1);
        }
        return switchIds.toString();
    }

    /**
     * Sets only the id and default; status is filled in later by readLocalSwitch or a sync.
     */
    public SwitchNode generateSwitchNode(String switchId, boolean defaultValue) {
        SwitchNode switchNode = new SwitchNode();
        switchNode.defaultValue = defaultValue;
        switchNode.switchId = switchId;
        return switchNode;
    }

    //获取开关默认值
    private boolean getSwitchDefaultValue(String switchId) {
        // Reads the default from the node in the map; an empty or unknown id gives false.
        boolean result = false;
        if (!TextUtils.isEmpty(switchId)) {
            Map<String, SwitchNode> switchs = getLocalSwitchMap();
            SwitchNode switchNode = switchs.get(switchId);
            if (switchNode != null) {
                result = switchNode.defaultValue;
            }
        }
        return result;
    }

    public Map<String, SwitchNode> getLocalSwitchMap() {
        // The map is assigned before readLocalSwitch runs because readLocalSwitch calls back into
        // this method and would otherwise recurse. On the first build every default node is added,
        // then its status is overwritten from the store.
        if (switchMap == null) {
            switchMap = new ConcurrentHashMap<>();
            for (SwitchNode node : SwitchDefaults.DEFAULT_NODES) {
                switchMap.put(node.switchId, node);
            }

            readLocalSwitch();

        }
        return switchMap;
    }

    /**
     * Resets the image processor, then broadcasts a full reload within this package. Receivers
     * reread every status from the store, so values must be saved before this is called. Failures
     * are logged, not thrown.
     */
    public static void notifyAllChanged() {
        try {
            // 开关改变后重新设置图片处理器
            ImageRequest2.setProcessor(new SwitchKeyCallback());
            Intent intent = new Intent(BroadcastActions.reloadSwitchFromLocalAction);
            intent.putExtra(RELOAD_ALL, true);
            intent.setPackage(BaseApplication.getAppContext().getPackageName());
            BaseApplication.getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(SwitchManager.class.getSimpleName(), "register", e);
        }
    }

    /**
     * Broadcasts one id and value. A receiver that already holds that node sets its status in
     * memory without touching the store, so a later full reload reverts it unless save2Pref also
     * stored the value.
     */
    public static void notifyChanged(String switchId, int value) {
        try {
            // 开关改变后重新设置图片处理器
            ImageRequest2.setProcessor(new SwitchKeyCallback());
            Intent intent = new Intent(BroadcastActions.reloadSwitchFromLocalAction);
            intent.putExtra(SWITCH_ID, switchId);
            intent.putExtra(SWITCH_VALUE, value);
            intent.setPackage(BaseApplication.getAppContext().getPackageName());
            BaseApplication.getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(SwitchManager.class.getSimpleName(), "register", e);
        }
    }

    /**
     * Image transformer installed on each switch change. It rewrites every URL through
     * ImageUrlUtils.toWebpName, reports the network as unavailable and reports itself as enabled.
     */
    private static class SwitchKeyCallback implements ImageRequest2.ImageTransformer {
        final boolean cacheEnabled;
        final boolean retryEnabled;
        final boolean logEnabled;
        final boolean trackEnabled;

        private SwitchKeyCallback() {
            cacheEnabled = true;
            retryEnabled = true;
            logEnabled = true;
            trackEnabled = false;
        }

        @Override
        public String transform(String url) {
            return ImageUrlUtils.toWebpName(url);
        }

        @Override
        public boolean isNetworkAvailable() {
            return false;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * Refreshes each node's status from the store, using 1 or 0 from the node's default when
     * nothing is saved. An error on one entry is skipped so the rest still load.
     */
    private void readLocalSwitch() {
        Map<String, SwitchNode> newSwitchs = getLocalSwitchMap();
        for (Map.Entry<String, SwitchNode> entry : newSwitchs.entrySet()) {
            if (entry != null) {
                try {
                    String key = entry.getKey();
                    SwitchNode node = entry.getValue();
                    node.status = KvStore.getCrossProcess().getInt(switchIdPrefix + key,
                            getSwitchDefaultValue(key) ? 1 : 0);
                    newSwitchs.put(key, node);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Persists one switch value and flushes; it does not notify receivers, which is what
     * notifyChanged does.
     */
    public static void save2Pref(String id, int value) {
        KvStore.getCrossProcess().setInt(switchIdPrefix + id, value);
        KvStore.getCrossProcess().flush(true);
    }

    /**
     * Writes every node's status, flushes once and then broadcasts a full reload so other
     * processes pick up the new values.
     */
    private void saveSwitchToLocal() {
        Map<String, SwitchNode> nodes = getLocalSwitchMap();
        for (Map.Entry<String, SwitchNode> entry : nodes.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                SwitchNode node = entry.getValue();
                KvStore.getCrossProcess().setInt(switchIdPrefix + key, node.status);
            }
        }
        KvStore.getCrossProcess().flush(true);
        SwitchManager.notifyAllChanged();
    }

    /**
     * Status 1 means on and any other value means off, so 0 or 2 give false. A missing node or
     * status -999 falls back to the default and starts a background sync, which returns at once if
     * one is already running.
     */
    public boolean getSwitchById(String switchId) {
        boolean isOn = false;
        if (!TextUtils.isEmpty(switchId)) {
            Map<String, SwitchNode> switchs = getLocalSwitchMap();
            SwitchNode switchNode = switchs.get(switchId);

            // -999 表示开关尚未初始化
            if (switchNode == null || ((switchNode.status == -999))) {
                isOn = getSwitchDefaultValue(switchId);
                syncSwitches();
            } else {
                isOn = switchNode.status == 1;
            }
        }
        return isOn;
    }

    /**
     * Returns the raw status so callers can use values beyond on and off. A missing or -999 node
     * gives 0, not the default, and starts a sync.
     */
    public int getSwitchByNumberId(String switchId) {
        int status = 0;
        if (!TextUtils.isEmpty(switchId)) {
            Map<String, SwitchNode> switchs = getLocalSwitchMap();
            SwitchNode switchNode = switchs.get(switchId);

            if (switchNode == null || ((switchNode.status == -999))) {
                syncSwitches();
            } else {
                status = switchNode.status;
            }
        }
        return status;
    }


    /**
     * Same read as readLocalSwitch, but it takes each default straight from the node instead of
     * looking it up in the map again.
     */
    public void migrate2MMKV() {
        Map<String, SwitchNode> newSwitchs = getLocalSwitchMap();
        for (Map.Entry<String, SwitchNode> entry : newSwitchs.entrySet()) {
            if (entry != null) {
                try {
                    String key = entry.getKey();
                    SwitchNode node = entry.getValue();
                    node.status = KvStore.getCrossProcess().getInt(switchIdPrefix + key,
                            node.defaultValue ? 1 : 0);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(BroadcastActions.reloadSwitchFromLocalAction, intent.getAction())) {
            // A full reload rereads the store. For a single id, the value is applied in memory
            // only when the map is built and holds that node, and a missing value extra gives 0.
            // Otherwise it falls back to a full reread, which also builds the map if needed.
            boolean reloadAll = intent.getBooleanExtra(RELOAD_ALL, false);
            if (reloadAll) {
                readLocalSwitch();
            } else {
                String switchId = intent.getStringExtra(SWITCH_ID);
                if ((switchMap != null) && !switchMap.isEmpty() && !TextUtils.isEmpty(switchId)) {
                    SwitchNode node = switchMap.get(switchId);
                    if (node != null) {
                        node.status = intent.getIntExtra(SWITCH_VALUE, 0);
                    } else {
                        readLocalSwitch();
                    }
                } else {
                    readLocalSwitch();
                }
            }
        }
    }

    public void registerReceiver() {
        try {
            // Needed before any broadcast from notifyAllChanged or notifyChanged can reach this
            // instance; exceptions are logged.
            IntentFilter switchFilter = new IntentFilter(BroadcastActions.reloadSwitchFromLocalAction);
            // RECEIVER_NOT_EXPORTED stops other apps from delivering this action.
            ContextCompat.registerReceiver(BaseApplication.getAppContext(), this, switchFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            Log.e(SwitchManager.class.getSimpleName(), "register", e);
        }
    }

    public void unregisterReceiver() {
        try {
            // Android throws when the receiver is not registered; that exception is caught and
            // logged here.
            BaseApplication.getAppContext().unregisterReceiver(this);
        } catch (Exception e) {
            Log.e(SwitchManager.class.getSimpleName(), "register", e);
        }
    }

    public void syncSwitches() {
        // The check and the set happen under the lock so two callers cannot both start a sync. A
        // call made while a sync runs returns without queuing another.
        synchronized (this) {
            if (isRequesting) {
                return;
            }
            this.isRequesting = true;
        }

        // The requests are issued from a task started through TaskUtils rather than on the
        // caller's thread.
        TaskUtils.execTask(new Runnable() {
            @Override
            public void run() {
                // Counts the pages still waiting for an answer. Each callback path decrements it,
                // and the one that reaches zero clears isRequesting.
                final AtomicInteger pendingPages = new AtomicInteger();
                BaseApiCallback baseApiCallback = new BaseApiCallback() {

                    @Override
                    public void onFailed(VipAPIStatus apiStatus) {
                        if (pendingPages.decrementAndGet() <= 0) isRequesting = false;
                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus apiStatus) {
                        if (pendingPages.decrementAndGet() <= 0) isRequesting = false;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The data is cast to a list of nodes. Ids in the reply that are not in
                        // the map are ignored, and known nodes are updated in place so readers
                        // holding them see the new values.
                        super.onSuccess(data);
                        try {
                            List<SwitchNode> switchData = (List<SwitchNode>) data;
                            if (switchData != null && !switchData.isEmpty()) {
                                Map<String, SwitchNode> map = SwitchManager.getInstance().getLocalSwitchMap();
                                for (SwitchNode node : switchData) {
                                    try {
                                        SwitchNode tempNode = map.get(node.switchId);
                                        if (tempNode != null) {
                                            tempNode.code = node.code;
                                            tempNode.switchId = node.switchId;
                                            tempNode.id = node.id;
                                            tempNode.endTime = node.endTime;
                                            tempNode.instruction = node.instruction;
                                            tempNode.startTime = node.startTime;
                                            tempNode.status = node.status;
                                            map.put(node.switchId, tempNode);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Persisting and broadcasting happen only for a non-empty reply;
                                // AcSdkManager is initialized after the new statuses are in place.
                                saveSwitchToLocal();
                                AcSdkManager.getInstance().init();
                            }
                        } catch (Exception ignored) {

                        } finally {
                            // Placed in finally so a parsing failure still counts this page as
                            // answered.
                            if (pendingPages.decrementAndGet() <= 0) isRequesting = false;
                        }
                    }
                };

                // Ceiling of length / 150: 29 nodes give 0 + 1 = 1 page, 300 give 2, and 301 give
                // 3.
                int requestCount = SwitchDefaults.DEFAULT_NODES.length / MAX_REQUEST_NUM
                        + (SwitchDefaults.DEFAULT_NODES.length % MAX_REQUEST_NUM == 0 ? 0 : 1);

                // Set before the first request so a fast callback cannot push the count below zero
                // and clear the flag while pages are still outstanding.
                pendingPages.set(requestCount);
                SwitchRequestParam switchRequest = new SwitchRequestParam();
                // One request parameter object is reused; each iteration sets its switch_id to
                // page i before sending.
                for (int i = 0; i < requestCount; ++i) {
                    switchRequest.switch_id = SwitchManager.getInstance().getRequestSwitchId(i);
                    MainManager.requestSwitch(switchRequest, baseApiCallback);
                }
            }

        });
    }

}
