/*
 * Coordinates resource modules that are delivered at run time. It builds one processor per module
 * from ComponentFactory and hands them to a ResourceDownloader, which fetches group lists and
 * files and then calls back here so each finished group can be validated, transformed and
 * installed. Callers ask for a module through the load methods: these check its cached state,
 * request its declared dependencies first, and then report success at once, park the request until
 * data is ready, or start an on-demand download. Load statuses, asset paths and native library
 * directories live in static maps and are posted as sticky EventBus events; non-main processes
 * copy them in their handlers. init has to run before any loading (preload does both), so that the
 * context and the processor map exist.
 */
package app.pelnoren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.dynasset.dynares.event.ResAssetsEvent;
import com.ralvevo.jalsalia.commons.dynasset.dynares.event.ResH5SyncMainDemandEvent;
import com.ralvevo.jalsalia.commons.dynasset.dynares.event.ResInstallNativePathEvent;
import com.ralvevo.jalsalia.commons.dynasset.dynares.event.ResLoadedEvent;
import com.ralvevo.jalsalia.commons.dynasset.dynares.event.ResSyncModuleListEvent;
import com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base.BaseResProcessor;
import com.ralvevo.jalsalia.commons.dynasset.dynares.logic.BaseTypeApkLogic;
import com.ralvevo.jalsalia.commons.dynasset.dynares.logic.ResGroupFilter;
import com.ralvevo.jalsalia.commons.dynasset.dynares.soload.ReLinkerSoLoader;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.model.ResGroupModel;
import com.jalsalia.vswxk.commons.utils.AppContext;

import app.gson.EventBusUtils;
import app.reflect.ReflectUtils;
import app.reslog.ResLogUtils;
import device.DeviceInfo2;

import executor.AsyncExecutor;

import app.modulestate.CacheCheckResult;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import app.processor.DownloadChecker;
import app.processor.ModuleInstaller;
import app.processor.ModuleResultCallback;
import app.processor.ModuleTransformer;
import app.processor.ModuleValidator;
import app.processor.ResDataLoader;
import app.processor.ResModuleProcessor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single shared instance. It is also the ResLoadListener given to the downloader, so list
 * requests, finished downloads and progress all come back through onRequestArrived, onDataArrived
 * and onDataProgress.
 */
public class DynamicResManager implements ResDataLoader.ResLoadListener {

    private static final String TAG = "DynamicResManager";

    /**
     * Created eagerly when the class is first used, so the EventBus registration in the
     * constructor is already done before init runs.
     */
    private static DynamicResManager instance = new DynamicResManager();

    /**
     * Set by init and null until then; proxySystemLoadSo falls back to default library loading
     * while it is null.
     */
    private Context context;

    /**
     * Loads libraries for proxySystemLoadSo, either from a module's files or through the default
     * path.
     */
    private ReLinkerSoLoader soLoader = new ReLinkerSoLoader();

    /**
     * 管理模块的下载、更新、状态记录等，是资源管理的核心组件
     */
    private ResourceDownloader dataManager = new ResourceDownloader();

    /**
     * 每个资源文件集合对应的处理器，包括下载、安装、执行、监听等, key = module
     */
    private Map<String, ResModuleProcessor> processors = new ConcurrentHashMap<String, ResModuleProcessor>();

    /**
     * 资源文件的加载状态
     */
    private static Map<String, Integer> loadStatuses = new ConcurrentHashMap<String, Integer>();

    /**
     * assets资源路径
     */
    private static Map<String, String> assetPaths = new ConcurrentHashMap<String, String>();

    /**
     * 模块逻辑状态
     */
    private static Map<String, CacheCheckResult> moduleStates = new ConcurrentHashMap<String, CacheCheckResult>();

    /**
     * Filter read by shouldDelayLoad; a module it reports as unlisted is parked in cacheLoadQueue
     * while data is not ready.
     */
    private final ResGroupFilter apkLogic = new BaseTypeApkLogic();

    /**
     * so名称对应的模块名
     */
    private static Map<String, String> soNameToModule = new ConcurrentHashMap<String, String>();

    /**
     * 存储原始so的目录 key = libName, value = 目录
     */
    private static Map<String, String> nativePaths = new ConcurrentHashMap<String, String>();


    /**
     * Created lazily by ensureMainHandler. It stays null if creation fails, and postToMainThread
     * then drops its tasks.
     */
    private Handler mainHandler;

    /**
     * Makes init do its work once per instance. Later calls return at once, even when they pass a
     * different context or process flag.
     */
    private boolean initialized;

    private DynamicResManager(){
        EventBusUtils.register(this);
    }

    public static DynamicResManager getInstance() {
        return instance;
    }

    /**
     * Binds the handler to the main looper whichever thread calls this. An exception is printed
     * and leaves the field null, so a later call tries again.
     */
    private void ensureMainHandler() {
        if (mainHandler == null) {
            try {
                mainHandler = new Handler(Looper.getMainLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化，创建各模块的处理器
     *
     * @param context 主context
     * @param isMainProcess 是否是主进程
     */
    public void init(Context context, boolean isMainProcess) {
        if (initialized) {
            return;
        }
        initialized = true;
        ensureMainHandler();

        UrlRouterManager.getInstance().setPluginCallBack(new DialogCallback());
        this.context = context;
        AppLog.infoWithTag(TAG, "init isMainProcess : " + isMainProcess);
        // Each entry gives a module name, a processor class and constructor params. Null entries,
        // entries with an empty module name and entries with a null class are skipped.
        for (ComponentFactory.ProcessorEntry one : ComponentFactory.processorEntries) {
            if(one == null) {
                continue;
            }
            if (TextUtils.isEmpty(one.moduleName) || one.processorClass == null) {
                continue;
            }
            BaseResProcessor p = null;
            try {
                // Processors are built by reflection and need a public (String, String[])
                // constructor. getConstructor throws rather than returning null when there is
                // none; the catch below logs that, and the entry is skipped.
                Constructor<?> c = one.processorClass.getConstructor(String.class, String[].class);
                if (c != null) {
                    p = (BaseResProcessor) c.newInstance(one.moduleName, one.params);
                }
            }catch (Exception e){
                AppLog.errorWithCause(DynamicResManager.class, "DynamicResManager processorClass newInstance error", e);
            }
            if(p != null) {
                // The processor adds its library-name-to-module mappings to the shared
                // soNameToModule map, which findModuleName reads when a library is loaded.
                p.registerSoModule(soNameToModule);
                // The key is the module the processor reports, not the entry's name. If two
                // processors report the same module, the later one replaces the earlier one.
                processors.put(p.matchModule(), p);
            }
        }
        // In a process where isMainProcess is false, the processors go to the downloader here.
        // loadData passes them again whenever it runs.
        if (!isMainProcess) {
            dataManager.setProcessors(processors);
        }
    }

    /**
     * Starts dynamic resources once the user has consented: creates the processors for the
     * application context and loads the remote resource groups.
     */
    public void preload() {
        // init does its work only on the first call, but loadData runs again on every call to
        // preload.
        init(BaseApplication.getAppContext(), isMainProcess());
        loadData();
    }

    /**
     * Consent given while the app is running: starts dynamic resources as {@link #preload()} does.
     */
    public void onPrivacyAgreed() {
        preload();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        AppLog.infoWithTag(TAG, "loadData");
        // Passes this manager as the listener, so the downloader's results come back through this
        // class's callbacks. It relies on the context that init stored.
        dataManager.init(context, processors, this);
    }

    public void reloadData() {
        // Runs the downloader's lazy tasks on the background executor. Any exception is logged
        // inside the task, so none escapes into the executor.
        AsyncExecutor.submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    dataManager.startLazyTasks();
                }catch (Exception e){
                    AppLog.errorWithThrowable(DynamicResManager.class, e);
                }
                return null;
            }
        });
    }

    public void refreshData() {
        // Runs the downloader's first tasks on the background executor, with the same logging of
        // exceptions as reloadData.
        AsyncExecutor.submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    dataManager.startFirstTasks();
                }catch (Exception e){
                    AppLog.errorWithThrowable(DynamicResManager.class, e);
                }
                return null;
            }
        });
    }

    @Override
    public void onRequestArrived(boolean success) {
        AppLog.info(DynamicResManager.class, "onRequestArrived success = " + success);
        // Only a successful list request starts the first tasks; a failed one is logged and
        // nothing else happens.
        if (success) {
            refreshData();
        }
    }

    /**
     * 数据准备ok
     *
     * @return true 准备完成
     */
    public boolean isDataReady() {
        // True once the downloader reports its data as loaded. It decides whether
        // getOrCreateModuleState caches states and whether loadDemand may park a request.
        return dataManager != null && dataManager.isLoaded();
    }

    /**
     * 获取缓存的模块状态
     * @param alias 模块名
     * @return 模块的信息
     */
    private CacheCheckResult getModuleState(String alias) {
        // Reads only the cache; it returns null for a module whose state was not created after
        // data became ready.
        return moduleStates.get(alias);
    }

    /**
     * 填充模块状态
     * @param checkModel CacheCheckResult
     */
    public boolean registerModuleState(CacheCheckResult checkModel) {
        // The downloader fills in the model's fields from its group data, and its boolean result
        // is returned as it is.
        return dataManager.fillModuleStatus(checkModel);
    }

    private int getLoadStatus(String moduleName) {
        // A module with no entry reads as 0. updateLoadStatus writes 1 after a successful install
        // and 2 after a failure, and isModuleLoaded treats only 1 as loaded.
        return loadStatuses.get(moduleName) == null?0:loadStatuses.get(moduleName);
    }

    /**
     * 是否启用so加载hook
     */
    public boolean isSoHookEnabled() {
        // The redirect in findModuleName is active only while the downloader holds remote groups.
        return dataManager != null && dataManager.hasRemoteGroups();
    }

    /**
     * 获取或创建模块状态
     * @param alias 模块名
     * @return 模块
     */
    public CacheCheckResult getOrCreateModuleState(String alias) {
        // Before data is ready, a new default model is returned without being filled or cached.
        // Each call then gets a fresh object, and nothing is stored until data is ready.
        if(!isDataReady()) {
            return new CacheCheckResult(alias);
        }
        CacheCheckResult checkModel = getModuleState(alias);
        if (checkModel == null) {
            checkModel = new CacheCheckResult(alias);
            // Filled once from the downloader and then cached, so later calls return the same
            // object.
            registerModuleState(checkModel);
            moduleStates.put(alias, checkModel);
        }
        // An enabled module's status is refreshed from loadStatuses on every call, so it follows
        // installs made after the model was cached. For example, after updateLoadStatus(m, 1, "")
        // the next call sets status 1 on the cached model.
        if (checkModel.isEnabled()) {
            checkModel.setStatus(getLoadStatus(alias));
        }
        return checkModel;
    }

    /**
     * 加载某模块的资源，会检查依赖模块，具体是否加载执行看回调或者前置检查
     *
     * @param moduleId 模块id
     * @param callback {@link ModuleResultCallback}
     */
    public void loadModuleInBackground(final String moduleId, final ModuleResultCallback callback, final Runnable direct, final boolean cache) {
        // Runs loadDemand on the background executor with executor false. So when the module needs
        // no load and direct is null, the callback is not called at all.
        AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                loadDemand(moduleId, callback, direct, false, cache);
                return null;
            }
        });
    }

    public void loadModuleWithCallback(final String moduleId, final ModuleResultCallback callback, final Runnable direct) {
        // Passes cache false, so this request is never parked in cacheLoadQueue. loadCacheQueue
        // relies on that: the entries it replays go straight to loading instead of being queued
        // again.
        loadModuleInBackground(moduleId, callback, direct, false);
    }

    /**
     * 加载某模块的资源，会检查依赖模块，具体是否加载执行看回调或者前置检查
     *
     * @param moduleId 模块id
     * @param callback {@link ModuleResultCallback}
     */
    public void loadModuleAsync(final String moduleId, final ModuleResultCallback callback) {
        AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                // Unlike loadModuleWithCallback, this passes executor true, so a module that needs
                // no load still reports onSuccess.
                loadModule(moduleId, callback, null, true);
                return null;
            }
        });
    }

    /**
     * 加载某模块的资源，会检查依赖模块，具体是否加载执行看回调或者前置检查
     *
     * @param moduleId 模块id
     * @param callback {@link ModuleResultCallback}
     * @param executor 模块无需加载且无excut时是否直接回调成功
     * @param excut 模块无需加载时执行
     */
    private void loadModule(String moduleId, ModuleResultCallback callback, Runnable excut, boolean executor) {
        // Passes cache false, so requests made through here, including every dependency request,
        // never go through the cache queue.
        loadDemand(moduleId, callback, excut, executor, false);
    }

    /**
     * 加载缓存队列{@link #cacheLoadQueue}中的模块
     */
    protected void flushCacheQueue() {
        // Exceptions raised while draining the queue are printed and not rethrown, so the caller
        // carries on.
        try {
            loadCacheQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存加载队列，等待资源库ready
     */
    private Map<String, ModuleResultCallback> cacheLoadQueue = new ConcurrentHashMap<String, ModuleResultCallback>();

    private void loadCacheQueue() {
        // A queue with nothing in it is only logged.
        if(cacheLoadQueue == null || cacheLoadQueue.size() == 0) {
            AppLog.infoWithTag(TAG, "loadCacheQueueTask nothing to load.");
            return;
        }
        // The key view of a ConcurrentHashMap allows removal during iteration. Only the call that
        // removes a key gets its callback back, so if two flushes overlap, each entry is still
        // replayed by just one of them.
        for(String moduleName : cacheLoadQueue.keySet()){
            AppLog.infoWithTag(TAG, "loadCacheQueueTask moduleName= " + moduleName);
            ModuleResultCallback queued = cacheLoadQueue.remove(moduleName);
            if (queued != null) {
                // Replays through loadModuleWithCallback, which runs on the executor with cache
                // false, so the module starts loading now even if data is still not ready.
                getInstance().loadModuleWithCallback(moduleName, queued, null);
            }
        }
    }

    /**
     * 数据未准备好时，该模块是否需要延迟加载
     *
     * @return true/false
     */
    public boolean shouldDelayLoad(String moduleName) {
        // Reads the filter from the shared instance; with no filter, no module is delayed.
        ResGroupFilter filter = getInstance().getApkLogic();
        if(filter == null) return false;
        return filter.isUnlisted(moduleName);
    }

    /**
     * 加载某模块的所有资源，会检查依赖模块
     * @param alias 模块名
     * @param callback {@link ModuleResultCallback}
     * @param direct 模块无需加载时执行
     * @param executor 模块无需加载且无direct时是否直接回调成功
     * @param cache 缓存加载
     */
    private void loadDemand(String alias, ModuleResultCallback callback, Runnable direct, boolean executor, boolean cache) {
        // The state is read first. Before data is ready this is a fresh default model, as
        // getOrCreateModuleState describes.
        CacheCheckResult checkModel = getOrCreateModuleState(alias);
        // A disabled or already loaded module needs no work. If direct is given it runs; otherwise
        // the callback gets onSuccess only when executor is true.
        if(!checkModel.isEnabled() || checkModel.isLoaded()) {
            if(direct != null){
                direct.run();
            }else if(executor && callback != null) {
                callback.onSuccess(alias);
            }
            return;
        }

        // When every declared dependency and the module itself are ready, this reports success and
        // stops. checkDependsUsable has already called onSuccess with each ready dependency's name
        // before this point.
        if(checkDependsUsable(checkModel, alias, callback)) {
            if(callback != null){
                callback.onSuccess(alias);
            }
            return;
        }

        // A request is parked only when cache is set, data is not ready and the filter marks the
        // module unlisted. A later parked request for the same alias replaces the earlier
        // callback, and flushCacheQueue replays the queue.
        if(cache && !isDataReady() && shouldDelayLoad(alias)){
            cacheLoadQueue.put(alias, callback);
            AppLog.infoWithTag(TAG, "loadDemand cacheLoadingQueue module = " + alias);
            return;
        }
        // Dependencies are requested before the module itself, one by one and on this thread, and
        // each of them may start its own download.
        loadDependModules(alias, callback, direct, executor);
        // The module may already be ready even though a dependency was not, which is why
        // checkDependsUsable returned false; it then succeeds here. Otherwise the downloader is
        // asked to load it on demand with the same callback.
        if(checkModel.isReady()) {
            if(callback != null) {
                callback.onSuccess(alias);
            }
        }else{
            dataManager.loadOnDemand(alias, callback);
        }
    }

    /**
     * 检测模块依赖项是否满足条件
     *
     * @param checkModel {@link CacheCheckResult}
     * @param moduleName 模块名
     * @param callback {@link ModuleResultCallback}
     * @return 依赖模块和该模块是否都可用
     */
    private boolean checkDependsUsable(CacheCheckResult checkModel, String moduleName, ModuleResultCallback callback) {
        // check has depends
        String[] dependList = ComponentFactory.getDependencies(moduleName);
        // Stops at the first dependency that is not ready. Ready dependencies checked before it
        // have already had onSuccess called with their own names. For example, with dependencies
        // [a, b] where a is ready and b is not, the callback gets onSuccess("a") and the method
        // returns false.
        if(dependList != null && dependList.length > 0) {
            AppLog.infoWithTag(TAG, "checkModuleCanUsedByDepends moduleName=" + moduleName + ", dependList.length=" + dependList.length);
            for (String module : dependList) {
                CacheCheckResult r = getOrCreateModuleState(module);
                if (!r.isReady()) {
                    return false;
                }
                if(callback != null){
                    callback.onSuccess(module);
                }
            }
        }
        if(checkModel == null){
            checkModel = getOrCreateModuleState(moduleName);
        }
        return checkModel.isReady();
    }

    /**
     * 加载模块的依赖模块
     *
     * @param moduleId {@link String}
     * @param callback {@link ModuleResultCallback}
     */
    private void loadDependModules(String moduleId, ModuleResultCallback callback, Runnable excut, boolean executor) {
        // check has depends
        String[] dependList = ComponentFactory.getDependencies(moduleId);
        // Each dependency goes through loadModule with executor true and no direct runnable. So a
        // dependency that is already loaded or disabled still reports onSuccess with its own name
        // on the shared callback.
        if(dependList != null && dependList.length > 0) {
            AppLog.infoWithTag(TAG, "loadDependModule moduleName=" + moduleId + ", dependList.length=" + dependList.length);
            for (String module : dependList) {
                loadModule(module, callback, null, true);
            }
        }
    }

    /**
     * 安装某模块的所有资源
     * @param moduleId 模块id
     */
    public boolean installModule(String moduleId) {
        // A module with status 1 counts as installed, and its files are not touched.
        if (isModuleLoaded(moduleId)) {
            AppLog.info(DynamicResManager.class, "installResGroup isModuleLoaded moduleName = " + moduleId);
            return true;
        }
        // The group is taken from the downloader; if none is found, installResGroup returns false.
        ResGroupModel groupModel = getGroupModel(moduleId);
        return installResGroup(groupModel, false);
    }

    /**
     * 安装某模块的所有资源
     *
     * @param groupModel 资源组
     */
    private boolean installResGroup(ResGroupModel groupModel, boolean isOldVersion) {
        if (groupModel == null) {
            return false;
        }
        boolean result = false;
        try {
            // Groups flagged to use asset resources are not installed here and report false.
            if (groupModel.isUseAssetRes()) {
                return false;
            }
            String moduleName = groupModel.getModule();
            ResModuleProcessor processor = getProcessor(moduleName);
            if (processor == null) {
                return false;
            }
            Object object = null;
            // A transformer is required on this path. Without one, or when it throws or returns
            // null, object stays null, the method returns false and the load status is left as it
            // was.
            ModuleTransformer transformer = processor.getTransformer();
            if (transformer != null) {
                AppLog.infoWithTag(TAG, "installResGroup transforming");
                try {
                    object = transformer.transform(context, groupModel);
                }catch (Exception e){
                    AppLog.error(DynamicResManager.class, "installResGroup transform Exception:" + e.getMessage());
                }
                if(object == null) {
                    AppLog.error(DynamicResManager.class, "installResGroup transform failed");
                }
            }
            if(object == null) {
                return false;
            }
            // A processor without an installer also ends in false, and again no status is written.
            ModuleInstaller installer = processor.getInstaller();
            if (installer == null) {
                return false;
            }
            result = installer.install(context, groupModel);
            AppLog.infoWithTag(TAG, "installResGroup install result=" + result);
            // On success the module is marked loaded (1) and the change is posted. A failed
            // install with isOldVersion false marks it failed (2); with isOldVersion true the
            // status stays as it was.
            if (result) {
                updateLoadStatus(moduleName, 1, "");
            } else {
                AppLog.error(DynamicResManager.class, "install error! moduleName = " + moduleName + ", isOldVersion=" + isOldVersion);
                if (!isOldVersion) {
                    updateLoadStatus(moduleName, 2, "install fail");
                }
            }
            return result;
        }catch (Throwable t){
            AppLog.errorWithThrowable(DynamicResManager.class, t);
        }
        return false;
    }

    /**
     * 检测某模块是否已加载，未加载则静默安装
     *
     * @param groupModel 要安装的资源
     */
    public void simpleCheckAndInstall(ResGroupModel groupModel) {
        // Nothing happens for a null group, an empty module name, a module with no processor, or a
        // module already loaded.
        if (processors == null || groupModel == null) {
            return;
        }
        String moduleName = groupModel.getModule();
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        ResModuleProcessor processor = processors.get(moduleName);
        if (processor == null) {
            return;
        }
        if (isModuleLoaded(moduleName)) {
            AppLog.infoWithTag(TAG, "simpleCheckAndInstall isModuleLoaded, moduleName=" + moduleName);
            return;
        }
        // Calls installFromCheck and skips the transformer step that installResGroup requires. An
        // exception counts as a failed install.
        ModuleInstaller installer = processor.getInstaller();
        if (installer != null) {
            AppLog.infoWithTag(TAG, "simpleCheckAndInstall install moduleName=" + moduleName);
            boolean result = false;
            try {
                result = installer.installFromCheck(context, groupModel);
            }catch (Exception e){
                AppLog.error(DynamicResManager.class, "simpleCheckAndInstall install:" +  e.getMessage());
            }
            AppLog.infoWithTag(TAG, "simpleCheckAndInstall moduleName=" + moduleName + ", result=" + result + ", version=" + groupModel.getVersion());
            // Only success changes anything: the module is marked loaded and the processor's
            // result callback gets onSuccess. A failure is logged, and neither the status nor the
            // callback is touched.
            if (result) {
                updateLoadStatus(moduleName, 1, "");
                if (processor.getResultCallback() != null && result) {
                    try {
                        processor.getResultCallback().onSuccess(moduleName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 验证旧版本资源组并安装，验证不通过则删除
     */
    public void installOldResGroup(ResGroupModel oldResGroupModel) {
        if (oldResGroupModel == null) {
            return;
        }
        String moduleName = oldResGroupModel.getModule();
        // The module must be enabled; a disabled module keeps its old files without installing or
        // deleting them.
        CacheCheckResult checkModel = getOrCreateModuleState(moduleName);
        if (!checkModel.isEnabled()) {
            AppLog.infoWithTag(TAG, "installOldResGroup not match");
            return;
        }
        if (isModuleLoaded(moduleName)) {
            return;
        }
        ResModuleProcessor processor = processors.get(moduleName);
        if (processor == null) {
            return;
        }
        DownloadChecker downloadCheck = processor.getDownloadChecker();
        if (downloadCheck == null) {
            AppLog.infoWithTag(TAG, "installOldResGroup downloadCheck is null");
            return;
        }
        // When the checker says no download is needed, the old files are confirmed through
        // onCheckSuccess and installed with isOldVersion true, so a failed install does not mark
        // the module failed. Otherwise the downloader deletes the group's files.
        boolean noInstalledGroup = !downloadCheck.isNeedDownload(context, oldResGroupModel);
        if (noInstalledGroup) {
            downloadCheck.onCheckSuccess(oldResGroupModel);
            boolean result = installResGroup(oldResGroupModel, true);
            AppLog.infoWithTag(TAG, "installOldResGroup result = " + result);
            if (result) {
                // The processor's callback hears the install result, with the failure message for
                // a failed install. When the files are deleted instead, no callback is made.
                if (processor.getResultCallback() != null) {
                    processor.getResultCallback().onSuccess(moduleName);
                }
            } else if (processor.getResultCallback() != null) {
                processor.getResultCallback().onFail(moduleName, "安装失败!");
            }
        }else{
            dataManager.deleteGroupFiles(oldResGroupModel);
        }
    }

    /**
     * 把so文件的目录加入classLoader的native库路径
     */
    public void installNativePath(String libName, String libDirPath) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // An empty directory skips the class-loader step, but the name is still recorded and
        // posted below.
        if (!TextUtils.isEmpty(libDirPath)) {
            // The unlocked check lets repeat calls skip the lock. The second check, made under the
            // lock, ensures each directory is added to the class loader only once per process.
            if (!loadedLibs.contains(libDirPath)) {
                synchronized (loadedLibs) {
                    if (!loadedLibs.contains(libDirPath)) {
                        // Adds the directory to the application class loader's native library
                        // search path by reflection. If this throws, the exception reaches the
                        // caller and the directory is not recorded in loadedLibs, so a later call
                        // tries again.
                        ReflectUtils.addNativeLibDir(context.getApplicationContext().getClassLoader(), new File(libDirPath));
                        loadedLibs.add(libDirPath);
                    }
                }
            }
        }
        // Only the main process records the directory and posts it. Other processes fill their
        // nativePaths map in the ResInstallNativePathEvent handler.
        if (isMainProcess()) {
            nativePaths.put(libName, libDirPath);
            EventBusUtils.postSticky(new ResInstallNativePathEvent(libName, libDirPath));
        }
    }

    /**
     * 获取so文件所在目录
     */
    public String getNativePath(String libName) {
        // Returns null when nothing is recorded or the name is unknown. In non-main processes the
        // map is filled only by events.
        if(nativePaths != null && nativePaths.size() > 0) {
            return nativePaths.get(libName);
        }
        return null;
    }

    /**
     * 是否是主进程
     */
    private boolean isMainProcess() {
        // The main-process test used throughout this class: it is true exactly when the app
        // context's optimize flag is on.
        return AppContext.getInstance().isOptimizeEnabled();
    }

    /**
     * 根据so名称查找所属模块
     */
    private String findModuleName(String libName) {
        // Lookups run only while the so hook is enabled; otherwise the method returns null and
        // loading falls through to the default path.
        boolean hookEnabled = isSoHookEnabled();
        String moduleName = null;
        if (!hookEnabled) {
            return null;
        }
        // A name without .so is first looked up as given. For example, "foo" is tried as "foo"
        // and, if that misses, as "libfoo.so". A name such as "/x/libfoo.so" goes straight to the
        // normalized form "libfoo.so".
        if (!libName.endsWith(".so")) {
            moduleName = soNameToModule.get(libName);
        }
        if (TextUtils.isEmpty(moduleName)) {
            String newLibName = normalizeLibName(libName);
            moduleName = soNameToModule.get(newLibName);
            AppLog.infoWithTag(TAG, "findModuleName libName=" + libName + ", newLibName=" + newLibName + ", moduleName=" + moduleName);
        }
        return moduleName;
    }

    /**
     * 去掉路径，补全为 libxxx.so 的形式
     */
    private String normalizeLibName(String libName) {
        // Null or empty input gives an empty string rather than a made-up "lib.so".
        if (TextUtils.isEmpty(libName)) {
            return "";
        }
        // Everything up to the last separator is dropped; on Android the separator is "/".
        int lastIndexOf = libName.lastIndexOf(File.separator);
        if (lastIndexOf >= 0) {
            libName = libName.substring(lastIndexOf + 1);
        }
        // This adds the "lib" prefix when the name does not start with it. Examples:
        // "/data/x/libfoo.so" becomes "libfoo.so", "foo" becomes "libfoo.so", "mylibx" becomes
        // "libmylibx.so".
        if (!libName.startsWith("lib")) {
            libName = "lib" + libName;
        }
        // ".so" is appended only when the name lacks it, so "libfoo.so" stays unchanged.
        return !libName.endsWith(".so") ? libName + ".so" : libName;
    }

    /**
     * 加载so，命中动态模块时从模块中加载，否则走默认加载
     */
    public boolean proxySystemLoadSo(String libName, boolean isLoadLibrary) {
        // An empty name is refused with false, and no loader is tried.
        if (TextUtils.isEmpty(libName)) {
            return false;
        }
        String moduleName = findModuleName(libName);
        // Loading from a module needs the context set by init and a module that claims the
        // library.
        if (context != null && !TextUtils.isEmpty(moduleName)) {
            AppLog.infoWithTag(TAG, "proxySystemLoadSo hook module=" + moduleName);
            CacheCheckResult checkModel = getInstance().getOrCreateModuleState(moduleName);
            // Only an enabled, ready module loads the library from its own files. A module that
            // claims the library but is not ready yet falls back to the default loader, and so
            // does a library that no module claims.
            if (checkModel.isEnabled() && checkModel.isReady()) {
                return soLoader.realSoLoadWithResult(context, libName, isLoadLibrary, moduleName);
            }
            return soLoader.defaultSoLoadWithResult(libName, isLoadLibrary);
        }
        return soLoader.defaultSoLoadWithResult(libName, isLoadLibrary);
    }


    /**
     * 获取资源组过滤逻辑
     */
    public ResGroupFilter getApkLogic() {
        return apkLogic;
    }

    /**
     * 拼接版本目录路径
     */
    public String buildVersionPath(String path, String version) {
        // For example, path "/data/res" and version "3" give "/data/res/version_3" with Android's
        // "/" separator.
        return path + File.separator + INSTALL_PATH + version;
    }

    public ResModuleProcessor getProcessor(String moduleName) {
        return processors.get(moduleName);
    }

    public List<ResGroupModel> getGroupModels() {
        return dataManager.getResGroups();
    }

    public List<ResGroupModel> getSampleModels() {
        return dataManager.loadCachedGroups();
    }

    /**
     * 根据名字找到对应的一个模块
     */
    public ResGroupModel getGroupModel(String moduleName) {
        // The lookup is done by the downloader; findGroupModel below instead scans the list from
        // getGroupModels.
        return dataManager.findGroup(moduleName);
    }

    /**
     * 在资源组列表中查找模块
     */
    public ResGroupModel findGroupModel(String moduleName) {
        // Returns the first group whose module name matches, or null for an empty name.
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        try {
            // Any exception during the scan, including the NullPointerException a null list would
            // cause in the for-each, is printed and gives null.
            for (ResGroupModel model : getInstance().getGroupModels()) {
                if (model != null && moduleName.equals(model.getModule())) {
                    return model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在资源组中查找对应so的资源信息
     */
    public ResGroupModel.ResourceInfo findResourceInfo(ResGroupModel groupModel, String libName) {
        if (groupModel != null && !TextUtils.isEmpty(libName)) {
            List<ResGroupModel.ResourceInfo> resourceInfos = groupModel.getResourceInfos();
            if (resourceInfos != null && resourceInfos.size() > 0) {
                // The name is normalized first, so "foo", "libfoo" and "/a/libfoo.so" all match a
                // resource named "libfoo.so".
                String soName = normalizeLibName(libName);
                for (ResGroupModel.ResourceInfo res : resourceInfos) {
                    if (res != null && soName.equals(res.getName())) {
                        return res;
                    }
                }
            }
        }
        return null;
    }

    public void updateResourceInfo(ResGroupModel.ResourceInfo resInfo) {
        // Shorthand that saves with flag false.
        updateResourceInfo(resInfo, false);
    }

    public void updateResourceInfo(ResGroupModel.ResourceInfo resInfo, boolean flag) {
        dataManager.saveResInfo(resInfo, flag);
    }

    public void saveGroupModel(ResGroupModel groupModel) {
        // Calls the downloader's enableGroup; onDataArrived calls this once every file of a group
        // is complete.
        dataManager.enableGroup(groupModel);
    }

    public void removeResourceInfo(ResGroupModel.ResourceInfo resInfo) {
        dataManager.removeResourceInfo(resInfo);
    }

    /**
     * 在主线程执行任务
     */
    public void postToMainThread(Runnable task) {
        // A null task is ignored.
        if (task == null) {
            return;
        }
        // The handler may be created here even if init never ran. If creation fails, the task is
        // dropped without any report.
        ensureMainHandler();
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }

    /**
     * 某个模块加载完后，更新状态并且发布事件
     *
     * @param moduleName 加载完的模块名
     * @param loadStatus 加载状态
     * @param msg        异常信息
     */
    private void updateLoadStatus(String moduleName, int loadStatus, String msg) {
        // The local map is written before the event is posted, so readers in this process see the
        // new status first. postSticky also keeps this event as the latest sticky event of its
        // type.
        loadStatuses.put(moduleName, loadStatus);
        // 发送事件
        EventBusUtils.postSticky(new ResLoadedEvent(moduleName, loadStatus, msg));
    }

    /**
     * 模块是否已加载完成
     *
     * @param moduleName 模块名
     * @return true：已加载完成
     */
    private boolean isModuleLoaded(String moduleName) {
        // A status of 0 (no entry) or 2 both count as not loaded.
        return 1 == getLoadStatus(moduleName);
    }

    /**
     * 添加模块加载结果回调
     *
     * @param moduleName 需要监听的模块名
     * @param callback   回调函数
     */
    public void addLoadCallback(String moduleName, ModuleResultCallback callback) {
        // For a disabled module the callback is neither called nor stored.
        CacheCheckResult checkModel = getOrCreateModuleState(moduleName);
        if (!checkModel.isEnabled()) {
            return;
        }

        // A ready module gets onSuccess at once. Otherwise the callback is added to the module's
        // processor, and a module without a processor fails at once with a message.
        if(checkModel.isReady()){
            if(callback != null){
                callback.onSuccess(moduleName);
            }
        }else{
            ResModuleProcessor processor = processors.get(moduleName);
            if (processor != null) {
                processor.addResultCallback(callback);
            } else if (callback != null) {
                callback.onFail(moduleName, "模块不存在");
            }
        }
    }

    /**
     * 移除模块加载结果回调，防止内存泄露
     *
     * @param moduleName 需要移除监听的模块名
     * @param callback   回调函数
     */
    public void removeLoadCallback(String moduleName, ModuleResultCallback callback) {
        // A null callback or an unknown module leaves everything as it was.
        if (callback == null) {
            return;
        }
        ResModuleProcessor processor = processors.get(moduleName);
        if (processor != null) {
            processor.removeResultCallback(callback);
        }
    }

    /**
     * 缓存assets路径
     *
     * @param type     {@link String}
     * @param filepath {@link String}
     */
    public void putAssetPath(String type, String filepath) {
        // Stores the path under its type and posts an event. Non-main processes copy it in the
        // ResAssetsEvent handler.
        assetPaths.put(type, filepath);
        // 更新多进程内存
        EventBusUtils.postSticky(new ResAssetsEvent(type, filepath));
    }

    /**
     * 获取assets路径
     *
     * @param keyName {@link String}
     * @return {@link String}
     */
    public String getAssetPath(String keyName) {
        // Returns null for a key that was never stored.
        return assetPaths.get(keyName);
    }

    /**
     * Directories already added to the class loader. installNativePath uses this set as its lock
     * and to skip repeats.
     */
    private final static Set<String> loadedLibs = new HashSet<String>();


    /**
     * The main process ignores these status events. Other processes copy the status into
     * loadStatuses and then notify the module's processor callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResLoadedEvent event) {
        if (isMainProcess()) {
            AppLog.infoWithTag(TAG, "ResLoadedEvent inMainProcess not sync ...");
            return;
        }
        AppLog.infoWithTag(TAG, "sync ResLoadedEvent...");
        if (event == null) {
            return;
        }
        String moduleName = event.getModuleName();
        AppLog.infoWithTag(TAG, "sync ResLoadedEvent...moduleName = " + moduleName + ", getLoadStatus = " + event.getLoadStatus());
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // The status is stored even when no processor exists, so getLoadStatus here matches what
        // was posted.
        loadStatuses.put(moduleName, event.getLoadStatus());
        if (processors == null) {
            return;
        }
        ResModuleProcessor processor = processors.get(moduleName);
        if (processor == null || processor.getResultCallback() == null) {
            return;
        }
        final ResModuleProcessor finalProcessor = processor;
        // The callback runs on the background executor rather than the EventBus main thread.
        // Status 1 leads to onSuccess; any other value leads to onFail with the event's message.
        AsyncExecutor.submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    if (event.getLoadStatus() == 1) {
                        finalProcessor.getResultCallback().onSuccess(moduleName);
                    } else {
                        finalProcessor.getResultCallback().onFail(moduleName, event.getMsg());
                    }
                } catch (Exception e) {
                    AppLog.errorWithThrowable(DynamicResManager.class, e);
                }
                return null;
            }
        });
    }


    /**
     * Copies asset paths in non-main processes; the main process has already stored them in
     * putAssetPath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResAssetsEvent event) {
        if (isMainProcess()) {
            AppLog.infoWithTag(TAG, "ResAssetsEvent inMainProcess not sync ...");
            return;
        }
        AppLog.infoWithTag(TAG, "sync ResAssetsEvent...");
        if (event == null) {
            return;
        }
        assetPaths.put(event.getKeyName(), event.getFilepath());
    }

    /**
     * Non-main processes rebuild the downloader's state from the flag and the two lists the event
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResSyncModuleListEvent event) {
        if (isMainProcess()) {
            AppLog.infoWithTag(TAG, "ResSyncModuleListEvent inMainProcess not sync ...");
            return;
        }
        AppLog.infoWithTag(TAG, "sync ResSyncModuleListEvent...");
        if (event == null) {
            return;
        }
        // sync sample list for init state
        syncModuleList(event.isApiResponse(), event.getSampleModelList(), event.getModelList());
    }

    /**
     * Only the main process acts. A demand that names a module is loaded there with no callback,
     * so its result is seen only through status events and processor callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResH5SyncMainDemandEvent event) {
        if (isMainProcess()) {
            AppLog.infoWithTag(TAG, "sync ResH5SyncMainDemandEvent inMainProcess...");
            if (event != null && !TextUtils.isEmpty(event.moduleName)) {
                loadModuleWithCallback(event.moduleName, null, null);
            }
        }
    }

    /**
     * Non-main processes copy the library's directory so that getNativePath works there too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResInstallNativePathEvent event) {
        if (isMainProcess()) {
            return;
        }
        AppLog.infoWithTag(TAG, "sync ResInstallNativePathEvent...");
        if (event == null) {
            return;
        }
        if (nativePaths != null) {
            nativePaths.put(event.getLibName(), event.getLibDirPath());
        }
    }

    private void syncModuleList(boolean isApiResponse, Map cachedModelList, List lastResGroups) {
        dataManager.restoreState(isApiResponse, cachedModelList, lastResGroups);
    }

    /**
     * Called once per downloaded resource. On success the resource is recorded, and the group is
     * validated, transformed and installed only once every one of its resources is complete. A
     * failed download marks the group failed. The processor's result callback hears each outcome.
     */
    @Override
    public void onDataArrived(ResGroupModel groupModel, ResGroupModel.ResourceInfo resInfo, String resPath,
            boolean isSuccess, String errorMsg, long cost,
            EndCause endCause, String hint, com.liulishuo.okdownload.DownloadTask downloadId) {
        if (groupModel == null) {
            return;
        }
        String moduleName = groupModel.getModule();
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        ResModuleProcessor processor = processors.get(moduleName);
        if (isSuccess) {
            if(resInfo != null) {
                // Records the local path and a new download status, persists the resource, and
                // then reports this file's download.
                resInfo.setDownloadStatus(3);
                resInfo.setPath(resPath);
                getInstance().updateResourceInfo(resInfo);
                reportResourceDownload(groupModel, resInfo, true, "", cost, endCause, hint, downloadId);
            }
            // 是否完全下载完成。如果未完成直接返回
            for (ResGroupModel.ResourceInfo res : groupModel.getResourceInfos()) {
                if (res != null) {
                    if (!res.isDownloadCompleted()) {
                        if (processor != null && processor.getResultCallback() != null) {
                            processor.getResultCallback().onSuccessWaitingNext(moduleName);
                        }
                        return;
                    }
                }
            }
            // 保存全部文件下载完成的状态
            getInstance().saveGroupModel(groupModel);
            reportGroupDownload(groupModel, true, "", endCause);
            // 是否安装和验证此模块的所有文件并回调
            boolean result = false;
            AppLog.infoWithTag(TAG, "onDataArrived success, moduleName=" + moduleName + ", version=" + groupModel.getVersion());
            if (processor != null) {
                ModuleValidator moduleVerify = processor.getValidator();
                if(moduleVerify != null) {
                    boolean verify = false;
                    try {
                        // A validator that throws counts as a failed check.
                        verify = moduleVerify.validate(context, groupModel);
                    }catch (Exception e){
                        AppLog.error(DynamicResManager.class, "verify Exception:" + e.getMessage());
                    }
                    if (!verify) {
                        AppLog.infoWithTag(TAG, "onDataArrived verify failed");
                        // A failed check marks the group failed unless the module is already
                        // loaded, notifies onFail, and stops before any transform.
                        markGroupFailed(moduleName, groupModel, "verify failed");
                        if (processor.getResultCallback() != null) {
                            AppLog.infoWithTag(TAG, "onDataArrived processor resultCallback moduleName=" + moduleName + ", result=" + false + ", version=" + groupModel.getVersion());
                            processor.getResultCallback().onFail(moduleName, "verify failed");
                        }
                        return;
                    }
                }
                Object object = null;
                ModuleTransformer transformer = processor.getTransformer();
                // Only whether the result is non-null matters. With no transformer, transform is
                // false and the installer is never called.
                if(transformer != null) {
                    AppLog.infoWithTag(TAG, "onDataArrived transforming");
                    try {
                        object = transformer.transform(context, groupModel);
                    }catch (Exception e){
                        AppLog.error(DynamicResManager.class, "transform Exception:" + e.getMessage());
                    }
                    if(object == null) {
                        AppLog.infoWithTag(TAG, "onDataArrived transform failed");
                    }
                }
                boolean transform = object != null;
                ModuleInstaller install = null;
                // A disabled module is not installed and reports failure. A module already loaded
                // reports success without being installed again.
                if (!getOrCreateModuleState(moduleName).isEnabled()) {
                    AppLog.infoWithTag(TAG, "onDataArrived install 没命中，不安装, moduleName=" + moduleName + ", version=" + groupModel.getVersion());
                    result = false;
                } else if (isModuleLoaded(moduleName)) {
                    AppLog.infoWithTag(TAG, "onDataArrived install isModuleLoaded, moduleName=" + moduleName + ", version=" + groupModel.getVersion());
                    result = true;
                } else {
                    boolean installed = false;
                    install = processor.getInstaller();
                    // Install needs both an installer and a successful transform; an exception
                    // counts as not installed.
                    if(install != null && transform) {
                        AppLog.infoWithTag(TAG, "onDataArrived install moduleName=" + moduleName);
                        try {
                            installed = install.install(context, groupModel);
                        }catch (Exception e){
                            AppLog.error(DynamicResManager.class, "transform install:" +  e.getMessage());
                        }
                    }
                    if (installed) {
                        result = true;
                        updateLoadStatus(moduleName, 1, "");
                    } else {
                        updateLoadStatus(moduleName, 2, "install fail");
                    }
                    // Reported as status 1 or 2; reportGroupFailBack logs only the status 2 case,
                    // and only for groups flagged as fail-back.
                    reportGroupFailBack(groupModel, installed ? 1 : 2, transform ? "install failed" : "transform failed");
                }
                AppLog.infoWithTag(TAG, "onDataArrived deal data result = " + result);
                if (processor.getResultCallback() != null) {
                    AppLog.infoWithTag(TAG, "onDataArrived resultCallback moduleName=" + moduleName + ", result=" + result + ", version=" + groupModel.getVersion());
                    try {
                        if (result) {
                            processor.getResultCallback().onSuccess(moduleName);
                        } else {
                            // The failure message is "transform failed" when no transformed result
                            // was produced. It is "installer is null" when the transform worked
                            // but install stays null, which also covers the disabled-module
                            // branch. In every other case it is "install failed".
                            processor.getResultCallback().onFail(moduleName, transform ? (install == null ?"installer is null": "install failed") : "transform failed");
                        }
                    } catch (Exception e) {
                        // Exceptions from the callback are printed, so they do not escape into the
                        // downloader.
                        e.printStackTrace();
                    }
                }
            }else{
                AppLog.infoWithTag(TAG, "onDataArrived moduleName=" + moduleName + " no processor!");
            }
        } else {
            // For a failed download, the group is marked failed unless already loaded, the file
            // and the group are reported, and onFail is sent with "download error".
            markGroupFailed(moduleName, groupModel, "download error");
            reportResourceDownload(groupModel, resInfo, false, errorMsg, cost, endCause, hint, downloadId);
            reportGroupDownload(groupModel, false, errorMsg, endCause);
            if (processor != null && processor.getResultCallback() != null) {
                AppLog.infoWithTag(TAG, "onDataArrived download resultCallback moduleName=" + moduleName + ", result=" + false + ", version=" + groupModel.getVersion());
                processor.getResultCallback().onFail(moduleName, "download error");
            }
        }
    }

    /**
     * A module already loaded keeps status 1. The fail-back report is still attempted either way,
     * subject to the filter in reportGroupFailBack.
     */
    protected void markGroupFailed(String moduleName, ResGroupModel groupModel, String reason) {
        if (!isModuleLoaded(moduleName)) {
            updateLoadStatus(moduleName, 2, reason);
        }
        reportGroupFailBack(groupModel, 2, reason);
    }

    @Override
    public void onDataProgress(ResGroupModel groupModel, ResGroupModel.ResourceInfo resInfo, long deltaProgress, long totalProgress) {
        if(groupModel == null) {
            return;
        }
        String moduleName = groupModel.getModule();
        if(TextUtils.isEmpty(moduleName)) {
            return;
        }
        ResModuleProcessor processor = processors.get(moduleName);
        if(processor == null) {
            return;
        }
        if(processor.getResultCallback() != null) {
            // Progress is summed over the whole group, not taken from the single file. For
            // example, files of 100 and 300 bytes with offsets 100 and 50 give progress(150, 400).
            long totalProcess = 0;
            long sumLength = 0;
            for(ResGroupModel.ResourceInfo res : groupModel.getResourceInfos()){
                if(res == null) {
                    continue;
                }
                sumLength += res.getFileTotalLength();
                totalProcess += res.getFileCurrentOffset();
            }
            processor.getResultCallback().progress(totalProcess, sumLength);
        }
    }

    /**
     * 上报异常信息
     *
     * @param groupModel 模块
     */
    private void reportGroupFailBack(ResGroupModel groupModel, int status, String msg){
        // A null group is still reported, carrying only the message.
        if(groupModel == null) {
            AppLog.error(DynamicResManager.class, "groupModel is empty");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("msg", TextUtils.isEmpty(msg)?"":msg);
            ResLogUtils.logResEvent("res_group_fail_back", data);
            return;
        }
        // For a group that exists, only failures (status 2) of groups flagged as fail-back are
        // reported.
        if(status != 2 || !groupModel.isFailBack()) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("module", groupModel.getModule());
        data.put("version", groupModel.getVersion());
        data.put("download_time", groupModel.getDownloadTime());
        data.put("fail_back", groupModel.getFailBack());
        data.put("msg", TextUtils.isEmpty(msg)?"":msg);
        ResLogUtils.logResEvent("res_group_fail_back", data);
    }

    /**
     * 上报每个模块的下载状态
     *
     * @param groupModel 模块
     * @param success 是否成功
     * @param msg 信息
     */
    private void reportGroupDownload(ResGroupModel groupModel, boolean success, String msg, EndCause endCause) {
        if(groupModel == null) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("module", groupModel.getModule());
        data.put("version", groupModel.getVersion());
        data.put("download_time", groupModel.getDownloadTime());
        data.put("fail_back", groupModel.getFailBack());
        data.put("result", success?1:0);
        data.put("msg", TextUtils.isEmpty(msg)?"":msg);
        // EndCause is logged by its toString value, or as empty when it is null.
        data.put("cause", endCause != null?endCause.toString():"");
        ResLogUtils.logResEvent("res_group_download", data);
    }

    /**
     * 上报每个文件的下载状态
     *
     * @param groupModel 模块
     */
    private void reportResourceDownload(ResGroupModel groupModel, ResGroupModel.ResourceInfo resInfo,
            boolean success, String msg, long cost,
            EndCause endCause, String hint, com.liulishuo.okdownload.DownloadTask downloadId) {
        if(resInfo == null || groupModel == null) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("module", groupModel.getModule());
        data.put("version", groupModel.getVersion());
        data.put("res_name", resInfo.getName());
        data.put("type", resInfo.getType());
        data.put("url", resInfo.getUrl());
        data.put("result", success?1:0);
        data.put("time", cost);
        data.put("msg", TextUtils.isEmpty(msg)?"":msg);
        data.put("cause", endCause != null?endCause.toString():"");
        // Redirect location and tag come from the download task and are empty when there is no
        // task.
        data.put("real_url", downloadId != null?downloadId.getRedirectLocation():"");
        data.put("from_tag", downloadId != null?downloadId.getTag():"");
        // Failed downloads also carry the hint and whether the device currently has network.
        if(!success) {
            data.put("trace", TextUtils.isEmpty(hint)?"":hint);
            data.put("network", DeviceInfo2.isNetworkConnected()?1:0);
        }
        ResLogUtils.logResEvent("res_file_download", data);
    }

    /**
     * 访问事件
     *
     * @param moduleName 模块
     * @param path  场景
     * @param errorCode error code
     * @param activity tag
     */
    public void reportModuleLoad(String moduleName, String path, int errorCode, String activity){
        // Public entry point; the module's state is looked up inside reportModuleEvent.
        reportModuleEvent(moduleName, path, errorCode, activity, null);
    }

    /**
     * 访问事件
     *
     * @param moduleName 模块
     * @param path  场景
     * @param errorCode error code
     * @param activity tag
     * @param checkModel 依赖该模块状态
     */
    private void reportModuleEvent(String moduleName, String path, int errorCode, String activity, CacheCheckResult checkModel){
        if(TextUtils.isEmpty(moduleName)) {
            return;
        }
        // Each dependency is reported as its own event, recursively through its own dependencies,
        // before the module's event is sent.
        String[] dependList = ComponentFactory.getDependencies(moduleName);
        // -1 means the module has no dependencies. Otherwise the value takes each dependency's
        // status in turn until one is 2, and then stays 2. For example, statuses 1, 2, 1 give 1,
        // then 2, and it stays 2.
        int dependStatus = -1;
        if(dependList != null && dependList.length > 0) {
            for (String module : dependList) {
                CacheCheckResult r = getOrCreateModuleState(module);
                if(r != null && dependStatus != 2) {
                    dependStatus = r.getStatus();
                }
                reportModuleEvent(module, path, errorCode, activity, r);
            }
        }
        try{
            // Dependency calls arrive with their state already looked up; the top-level call looks
            // it up here.
            if(checkModel == null) {
                checkModel = getOrCreateModuleState(moduleName);
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("module", moduleName);
            data.put("scene", path);
            data.put("event_id", errorCode);
            data.put("activity_name", activity);
            data.put("is_main_process", isMainProcess()?1:0);
            data.put("depend_status", dependStatus);
            if(checkModel != null) {
                data.put("status", checkModel.getStatus());
                data.put("match", checkModel.getMatch());
                data.put("fail_back", checkModel.isFailBack());
                data.put("has_module", checkModel.hasModule());
            }
            // Any exception while building or sending the event is printed, and that event is
            // dropped.
            ResLogUtils.logResScene(data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prefix of the version directory that buildVersionPath appends to a path.
     */
    private static final String INSTALL_PATH = "version_";
}
