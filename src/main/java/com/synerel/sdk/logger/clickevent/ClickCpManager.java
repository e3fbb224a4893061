/*
 * Holds click-tracking rules, grouped by action and then by widget id, and turns a matched rule
 * into BaseCpSet objects. reloadConfig reads a config name and version from the cross-process
 * KvStore and parses the single JSON file under cacheDir/name/version/. If that yields nothing and
 * no rules are loaded yet, it uses the bundled asset instead. It then rebuilds rulesByAction and
 * broadcasts an update when running in the process named after the package. findRule and hasRule
 * answer lookups, and the getSets methods expand a rule's stat_datas and page_datas into sets,
 * optionally filled through a SetsProvider.
 */
package com.synerel.sdk.logger.clickevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.model.BaseCpSet;
import com.synerel.sdk.logger.model.CommonSet;
import com.synerel.sdk.logger.model.CpSetsConfig;
import com.synerel.sdk.logger.model.CpSetsRule;
import com.jalsalia.vswxk.commons.utils.KvStore;
import config.AppConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ClickCpManager {

    /**
     * The path is the device data directory, then "/data/", the package name, "/res/cpclick_res/",
     * AppConfig.DIR_NAME and a separator. reloadConfig appends name/version/ to it. It is
     * evaluated when the class loads, so BaseApplication.getAppContext() must already return a
     * context by then.
     */
    public static final String cacheDir = Environment.
            getDataDirectory() +
            "/data/" + BaseApplication.getAppContext().getPackageName() + "/res/cpclick_res/" + AppConfig.DIR_NAME + File.separator;
    public static boolean enabled = false;

    private static ClickCpManager instance;

    /**
     * Field initializers run before this body, so nameToClass already exists here. Only
     * "common_set" is registered, and names that findClass cannot resolve are skipped by the set
     * builders.
     */
    private ClickCpManager() {
        nameToClass.put("common_set", CommonSet.class);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized ClickCpManager getInstance() {
        if (instance == null) {
            instance = new ClickCpManager();
        }
        return instance;
    }

    /**
     * Maps a config name to the BaseCpSet subclass that createSet and createPageSet instantiate
     * reflectively.
     */
    private Map nameToClass = new HashMap<>();
    /**
     * Action id maps to a SparseArray from widget id to CpSetsRule. It stays empty until a
     * reload's callback fills it, and findRule returns null until then.
     */
    private SparseArray rulesByAction = new SparseArray();

    /**
     * Returns null for a null stream or on any parse exception, and always closes the stream it
     * was given.
     */
    private CpSetsConfig parseConfigStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                InputStreamReader reader = new InputStreamReader(inputStream);
                Gson gson = new Gson();
                return gson.fromJson(reader, new TypeToken<CpSetsConfig>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * For "common_set|a:b" this returns "common_set", and input that is null or has no bar comes
     * back unchanged.
     */
    private String getKeyPart(String s) {
        if (s != null && s.contains("|"))
            return s.split("\\|")[0];
        return s;
    }

    /**
     * The text after the single bar becomes the item list: "x|a:b" gives [a, b] and "x|a" gives
     * [a]. No bar, or more than one bar, gives null, and raw must not be null.
     */
    private List parseItems(String raw){
        List result = null;
        if (raw.contains("|")) {
            String[] sa = raw.split("\\|");
            if (sa != null && sa.length == 2) {
                String items = sa[1];
                if (items.contains(":")) {
                    String[] itemSA = items.split(":");
                    if (itemSA != null && itemSA.length > 0) {
                        result = new ArrayList();
                        result.addAll(Arrays.asList(itemSA));
                    }
                } else {
                    result = new ArrayList();
                    result.add(items);
                }
            }
        }
        return result;
    }




    /**
     * Each entry is either "class.key|items" (incremental) or "class|items" (full). All entries
     * naming the same class share one set, kept in order of first appearance. For
     * ["common_set.btn|a:b", "common_set.tab"] this builds one CommonSet, with key btn mapped to
     * [a, b] and tab mapped to null, and stat items for both bound to view. An exception ends the
     * loop and returns the sets built so far.
     */
    private List buildStatSets(List sets,SetsProvider provider,View view){
        List statSets = new ArrayList();
        if (sets == null) {
            return statSets;
        }
        Map map = new HashMap(3);
        try {
            for (String raw : (List<String>) sets) {
                // Entries that contain a dot but do not split into exactly two parts, such as
                // "a.b.c", are ignored.
                if (raw.contains(".")) {
                    //增量
                    String[] sa = raw.split("\\.");
                    if (sa != null && sa.length == 2) {
                        Class clazz = findClass(sa[0]);
                        if (clazz != null) {
                            BaseCpSet set = (BaseCpSet) map.get(clazz);
                            if (set == null) {
                                set = createSet(clazz,provider);
                                map.put(clazz, set);
                                statSets.add(set);
                            }
                            String p = getKeyPart(sa[1]);
                            List items = parseItems(sa[1]);
                            set.addRegex(p, items);
                            set.addStatItem(p, view);
                        }
                    }
                } else {
                    //全量
                    String p = getKeyPart(raw);
                    Class clazz = findClass(p);
                    if (clazz != null) {
                        BaseCpSet set = (BaseCpSet) map.get(clazz);
                        if (set == null) {
                            set = createSet(clazz, provider);
                            map.put(clazz, set);
                            statSets.add(set);
                        }
                        List items = parseItems(raw);
                        set.addRegex(items);
                        set.addSetsAllItemValue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statSets;
    }

    /**
     * The set is created with its no-arg constructor. With a provider, provideData is tried first
     * and provideFallbackData second, and a non-null result becomes the set's super data. If both
     * return null, the provider fills the set itself. Without a provider the bare instance is
     * returned, and reflection failures give null.
     */
    private BaseCpSet createSet(Class clazz,SetsProvider provider) {
        try {
            BaseCpSet baseCpSet = (BaseCpSet) clazz.newInstance();
            if (provider != null) {
                Object tar = provider.provideData(provider.getWidgetId(), provider.getAction(), baseCpSet);
                // 如果返回值为空，回溯上一个节点的属性
                if (tar == null) {
                    tar = provider.provideFallbackData(baseCpSet);
                }
                if (tar == null) {
                    provider.fillSet(baseCpSet);
                }else {
                    baseCpSet.setSuperData(tar);
                }
            }
            return baseCpSet;
        } catch (Exception e) {
            AppLog.errorWithThrowable(ClickCpManager.class, e);
        }
        return null;
    }


    /**
     * A page set needs a non-null page and a non-empty list, and it takes the page as its super
     * data.
     */
    private BaseCpSet createPageSet(List sets,CpPage page) {
        BaseCpSet baseSet = null;
        try {
            if (page != null && sets != null && !sets.isEmpty()) {
                Class clazz = findClass("page_set");
                if (clazz != null) {
                    baseSet = (BaseCpSet) clazz.newInstance();
                    baseSet.setSuperData(page);
                    baseSet.addSetsItemsValue(sets);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseSet;
    }

    /**
     * The stat sets come first and the page set, if any, is appended last. The page set uses the
     * static CpPage.lastRecord, so it reflects whatever page was recorded last.
     */
    private List buildSets(CpSetsRule rule,SetsProvider provider, View view) {
        List statSets = buildStatSets(rule.getStat_datas(),provider,view);
        List pageDatas = rule.getPage_datas();
        if (pageDatas != null && !pageDatas.isEmpty()) {

            BaseCpSet baseSet = createPageSet(pageDatas, CpPage.lastRecord);
            if (statSets != null && baseSet != null) {
                statSets.add(baseSet);
            }
        }
        return statSets;
    }

    /**
     * Reads the bundled asset "cp_configs.json" and returns null when it is missing or cannot be
     * parsed.
     */
    private CpSetsConfig loadDefaultConfig(Context context){
        try {
            InputStream inputStream = context.getAssets().open("cp_configs.json");
            AppLog.debug(getClass()," readDefaultConfig ");
            return parseConfigStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Class findClass(String name){
        return (Class) nameToClass.get(name);
    }

    /**
     * No provider is used here. Any cachedSets entry for resId under this action is removed first.
     * A missing rule gives null rather than an empty list.
     */
    public List getSets(int resId,int action ,View view){
        CpSetsRule rule = findRule(resId, action);
        if (rule != null) {
            SparseArray array = (SparseArray) cachedSets.get(action);
            if (array != null) {
                array.remove(resId);
            }

            return buildSets(rule,null,view);
        }
        return null;
    }

    /**
     * A null provider falls back to action 8 (generic click), which findRule resolves through
     * actions 1 and 7.
     */
    public List getSetsWithProvider(int resId,SetsProvider setsProvider,View view){
        // 8：通用点击
        int action = 8;
        if (setsProvider != null) {
            action = setsProvider.getAction();
        }
        CpSetsRule rule = findRule(resId, action);
        if (rule != null) {
            return buildSets(rule,setsProvider, view);
        }
        return null;
    }

    /**
     * setsProvider must not be null, because its widget id is read before any check.
     */
    public List getSetsForProvider(SetsProvider setsProvider,View view){
        return getSetsWithProvider(setsProvider.getWidgetId(),setsProvider,view);
    }

    /**
     * For action 8 the lookup tries the action-1 table and then the action-7 table. A rule stored
     * only under action 7 for widget 42 is therefore returned by findRule(42, 8). Any other action
     * is looked up directly, and a miss or exception gives null.
     */
    public synchronized CpSetsRule findRule(int resId, int action) {
        CpSetsRule result = null;
        try {
            // 通用点击（8）依次查找行为 1 和行为 7 的规则
            if (action == 8) {
                SparseArray clicks = (SparseArray) rulesByAction.get(1);
                if (clicks != null) {
                    result = (CpSetsRule) clicks.get(resId);
                    if (result != null) {
                        return result;
                    }
                }
                SparseArray bizClicks = (SparseArray) rulesByAction.get(7);
                if (bizClicks != null) {
                    result = (CpSetsRule) bizClicks.get(resId);
                    if (result != null) {
                        return result;
                    }
                }
            } else {
                SparseArray sparseArr = (SparseArray) rulesByAction.get(action);
                if (sparseArr != null) {
                    return (CpSetsRule) sparseArr.get(resId);
                }
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(ClickCpManager.class, e);
        }
        return null;
    }

    public boolean hasRule(int resId, int action) {
        CpSetsRule rule = findRule(resId, action);
        return rule != null;
    }

    /**
     * Keyed by action, then resource id, and cleared at the start of every reload.
     */
    private SparseArray cachedSets = new SparseArray();


    //加载配置文件
    private int configVersion = -1;

    /**
     * Either update action triggers a reload with the application context.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            switch (act) {
                case "com.ralvevo.action_update_app_configs":
                case "com.ralvevo.action_update_configs":
                    reloadConfig(context.getApplicationContext());
                    break;
            }
        }
    };

    public void reloadConfig(final Context context) {
        // Cleared synchronously, before the config task is handed to TaskUtils.
        cachedSets.clear();
        Callable<CpSetsConfig> callable = new Callable<CpSetsConfig>() {
            @Override
            public CpSetsConfig call() {

                String name = KvStore.getCrossProcess().getString("cpclick_res_name");
                int version = KvStore.getCrossProcess().getInt("cpclick_res_version");
                // If the version is unchanged, not -1, and rules are loaded, the result is null.
                // The callback's early return then keeps the current rules and sends no broadcast.
                if (configVersion == version && version != -1 && rulesByAction.size() > 0) {
                    return null;
                }

                // The version is recorded before the file is read. A failed read therefore still
                // counts as that version, and existing rules are kept, or the asset is used if
                // none are loaded.
                configVersion = version;
                // For name "v" and version 3 this is cacheDir + "v/3/".
                String configFileDir = cacheDir + name + "/" + configVersion + "/";
                File configDir = new File(configFileDir);
                if (configDir.exists()) {
                    FileFilter filter = new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            AppLog.debug(getClass(), "  cache file  " + file.getAbsolutePath());
                            String str = file.getName();
                            return str.toLowerCase().endsWith(".json");
                        }
                    };
                    File[] articleFileNames = configDir.listFiles(filter);
                    // Exactly one .json file must be present. Zero files or several give null.
                    if (articleFileNames != null && articleFileNames.length == 1) {
                        File file = articleFileNames[0];
                        if (file.exists() && !file.isDirectory()) {
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                return parseConfigStream(fileInputStream);
                            } catch (Throwable throwable) {
                                AppLog.errorWithCause(getClass(), "", throwable);
                            }
                        }
                    }
                }
                return null;
            }
        };
        TaskUtils.OnSuccessCallback successCallback = new TaskUtils.OnSuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                CpSetsConfig cpSetsConfig = (CpSetsConfig) result;
                // With a null result, current rules are kept when a version is set and rules
                // exist. Otherwise the bundled asset is loaded.
                if (cpSetsConfig == null) {
                    if (configVersion != -1 && rulesByAction.size() > 0) {
                        AppLog.debug(getClass()," already have the newest config, version " + configVersion + " size "+rulesByAction.size());
                        return;
                    }
                    cpSetsConfig = loadDefaultConfig(context);
                }
                // Rules are cleared before refilling, so if the asset also fails, rulesByAction
                // ends up empty.
                rulesByAction.clear();
                if (cpSetsConfig != null) {
                    List<CpSetsRule> cpcls = cpSetsConfig.rules;
                    if (cpcls != null) {
                        for (CpSetsRule rule : cpcls) {
                            int action = rule.getAction();
                            SparseArray sparseArr = (SparseArray) rulesByAction.get(action);
                            if (sparseArr == null) {
                                sparseArr = new SparseArray();
                                rulesByAction.append(action, sparseArr);
                            }
                            // Rules are grouped by action and then widget id. A later rule with
                            // the same action and widget id replaces an earlier one.
                            sparseArr.put(rule.getWidget_id(), rule);
                        }
                    }
                }
                // The broadcast is sent only when the current process name equals the package
                // name.
                String processName = AndroidUtils.getProcessName();
                if (TextUtils.equals(processName, context.getPackageName())) {
                    Intent intent = new Intent("com.ralvevo.action_update_configs");
                    context.sendBroadcast(intent);
                }
            }
        };
        TaskUtils.execCallable((Callable) callable, successCallback);
    }
}
