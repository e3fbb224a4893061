package com.jalsalia.vswxk.smartmate.app

import android.os.Build
import android.text.TextUtils
import app.netresult.BizResult
import com.google.gson.reflect.TypeToken
import com.jalsalia.smartmate.SmartMate
import com.jalsalia.smartmate.bean.TaskResult
import com.jalsalia.vswxk.base.operationswitch.SwitchConfig
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.commons.model.ResGroupModel
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.commons.utils.ZipUtil
import com.jalsalia.vswxk.smartmate.bean.AppTaskInput
import com.jalsalia.vswxk.smartmate.bean.SmartDataConfig
import com.jalsalia.vswxk.smartmate.callback.TaskCallback
import com.jalsalia.vswxk.smartmate.downloader.ResDownloadCallback
import com.jalsalia.vswxk.smartmate.downloader.SmartResDownloader
import com.jalsalia.vswxk.smartmate.log.SmartTechnicalCpHelper
import com.jalsalia.vswxk.smartmate.network.SmartNetworkManager
import com.jalsalia.vswxk.smartmate.task.TaskInputHelper
import com.jalsalia.vswxk.smartmate.task.UserInterestReportLoop
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import com.jalsalia.vswxk.smartmate.utils.SmartUtils
import com.jalsalia.vswxk.utils.GsonUtils
import com.synerel.sdk.api.coroutines.ScopeProvider
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.logger.param.LEventParam
import com.synerel.sdk.logger.param.LPageParam
import kotlinx.coroutines.launch
import smartconfig.SmartMateConfig
import java.io.File

/**
 * The app side of the on-device engine ([SmartMate]): starts it, answers its callbacks (config,
 * key-values, resource downloads, supported tasks, the CP names it listens to) and runs its tasks
 * for the pages.
 */
object SmartMateManager {

    private const val KEY_SMART_DATA_CONFIG = "wxk_smart_data_config"
    private const val KEY_VALUE_PREFIX = "smartmate_value_"
    private const val KEY_APPS_TASK_TIME = "smartmate_apps_task_time"
    private const val APPS_TASK_BIZ_ID = "wxk_app_list"
    private const val DEFAULT_TIMEOUT = 5000

    @Volatile
    private var initialed = false

    @Volatile
    private var supportBizIds: Set<String> = emptySet()

    @Volatile
    private var cpPageIds: Set<String> = emptySet()

    @Volatile
    private var cpActivityIds: Set<String> = emptySet()

    @Volatile
    private var aggregationPageIds: Set<String> = emptySet()

    @Volatile
    private var aggregationActivityIds: Set<String> = emptySet()

    /**
     * Starts the engine once, when switch 3614 is on and the crash guard allows it.
     */
    @JvmStatic
    fun initSmartMate() {
        if (initialed || !isSwitchOn()) {
            return
        }
        if (!SmartCrashGuard.shouldInit()) {
            SmartCrashGuard.reportInitBlocked(SmartCrashGuard.getLastBlockReason())
            return
        }
        val context = BaseApplication.getAppContext()
        val baseDir = File(context.filesDir, "smartmate")
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
        val config = SmartMateConfig(
            baseDir.absolutePath,
            File(baseDir, "smartmate.db").absolutePath,
            File(baseDir, "kv").absolutePath,
            getSmartAppAbi()
        )
        SmartCrashGuard.markInitStart()
        initialed = SmartMate.initSmartMate(context, config)
        SmartCrashGuard.markInitDone()
        SmartLogger.logD("initSmartMate result=$initialed")
        if (initialed) {
            SmartMate.requestSmartList()
            UserInterestReportLoop.start()
        }
    }

    @JvmStatic
    fun isInitialed(): Boolean = initialed

    @JvmStatic
    fun isSwitchOn(): Boolean = SwitchManager.getInstance().getSwitchById(SwitchConfig.WXK_SMARTMATE_SWITCH)

    /** The ABI the app's native libraries run with. */
    @JvmStatic
    fun getSmartAppAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    /** The dynamic config `wxk_smart_data_config`, as cached by the dynamic-config sync. */
    @JvmStatic
    fun getSmartDataConfig(): SmartDataConfig? {
        val json = KvStore.getCrossProcess().getString(KEY_SMART_DATA_CONFIG)
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return GsonUtils.fromJson<SmartDataConfig>(json, SmartDataConfig::class.java)
    }

    /** True once the engine runs and lists [bizId] among the tasks it supports. */
    @JvmStatic
    fun isTaskAvailable(bizId: String): Boolean = initialed && supportBizIds.contains(bizId)

    @JvmStatic
    fun getPackageVersionByBizcode(bizId: String): String {
        if (!initialed) {
            return ""
        }
        return SmartMate.getPackageVersionByBizcode(bizId)
    }

    /**
     * Runs the task and waits for its result; when the engine is not running or gives no result,
     * a result of the default code, neither a success nor a trigger. With [enableTimeline] the
     * duration of the run is reported.
     */
    @JvmStatic
    @JvmOverloads
    fun runTaskSync(
        bizId: String,
        input: Map<String, Any?>?,
        timeout: Int = DEFAULT_TIMEOUT,
        enableTimeline: Boolean = false
    ): TaskResult {
        if (!initialed) {
            return TaskResult(bizId)
        }
        val result = SmartMate.syncRunTask(bizId, GsonUtils.toJson(input ?: emptyMap<String, Any?>()), timeout, SmartMate.isSendCpRangeHit())
        if (enableTimeline) {
            SmartTechnicalCpHelper.sendTaskTimeCp(bizId, result?.code, result?.msg, result?.duration)
        }
        return result ?: TaskResult(bizId)
    }

    /**
     * Registers an event task for a page; the engine calls [callback] whenever the task fires.
     */
    @JvmStatic
    fun registerEventTask(
        bizId: String,
        pageId: String,
        scene: String,
        execImmediately: Boolean,
        recommendExt: List<Any>?,
        sessionId: String?,
        callback: TaskCallback
    ) {
        if (!initialed) {
            return
        }
        val input = HashMap<String, Any>()
        TaskInputHelper.getRegisterTaskInput(scene, recommendExt, sessionId).forEach { (key, value) ->
            if (value != null) {
                input[key] = value
            }
        }
        SmartMate.registerEventTask(bizId, pageId, input, execImmediately, SmartMate.isSendCpRangeHit(), callback)
    }

    @JvmStatic
    fun unregisterEventTask(bizId: String, pageId: String) {
        if (!initialed) {
            return
        }
        SmartMate.unregisterEventTask(bizId, pageId)
    }

    /** Hands an event log to the engine when it listens to that event. */
    @JvmStatic
    fun recordEventCp(event: LEventParam?) {
        val name = event?.activity
        if (!initialed || name == null) {
            return
        }
        if (cpActivityIds.contains(name)) {
            SmartMate.collectEventData(GsonUtils.toJson(event))
        }
        if (aggregationActivityIds.contains(name)) {
            SmartMate.aggregateEventData(GsonUtils.toJson(event))
        }
    }

    /** Hands a page log to the engine when it listens to that page. */
    @JvmStatic
    fun recordPageCp(page: LPageParam?) {
        val name = page?.page
        if (!initialed || name == null) {
            return
        }
        if (cpPageIds.contains(name)) {
            SmartMate.collectEventData(GsonUtils.toJson(page))
        }
        if (aggregationPageIds.contains(name)) {
            SmartMate.aggregateEventData(GsonUtils.toJson(page))
        }
    }

    /** Engine callback: the tasks it supports. */
    @JvmStatic
    fun onNativeSupportBizList(bizIds: List<String>?) {
        supportBizIds = bizIds?.toSet() ?: emptySet()
    }

    /** Engine callback: the pages and events whose logs it collects. */
    @JvmStatic
    fun onCpUpdateCallback(page: Array<String>?, activity: Array<String>?) {
        cpPageIds = page?.toSet() ?: emptySet()
        cpActivityIds = activity?.toSet() ?: emptySet()
    }

    /** Engine callback: the pages and events whose logs it aggregates. */
    @JvmStatic
    fun onUpdateAggregationIdList(page: Array<String>?, activity: Array<String>?) {
        aggregationPageIds = page?.toSet() ?: emptySet()
        aggregationActivityIds = activity?.toSet() ?: emptySet()
    }

    @JvmStatic
    fun onNativeSaveValue(key: String?, valueMap: Map<String, String>) {
        if (key == null) {
            return
        }
        KvStore.getCrossProcess().setString(KEY_VALUE_PREFIX + key, GsonUtils.toJson(valueMap))
    }

    @JvmStatic
    fun onNativeGetValue(key: String?): Map<String, String?> {
        if (key == null) {
            return emptyMap()
        }
        val json = KvStore.getCrossProcess().getString(KEY_VALUE_PREFIX + key)
        if (TextUtils.isEmpty(json)) {
            return emptyMap()
        }
        return GsonUtils.fromJson<Map<String, String?>>(json, object : TypeToken<Map<String, String?>>() {}.type)
            ?: emptyMap()
    }

    /**
     * Engine callback: asks for the resource list of the packages it holds ([cacheConfig]); the
     * answer goes back through [SmartMate.updateConfigListData].
     */
    @JvmStatic
    fun loadData(cacheConfig: String) {
        ScopeProvider.globalIOScope.launch {
            val result = try {
                SmartNetworkManager.fetchResourceFiles(cacheConfig)
            } catch (e: Exception) {
                SmartLogger.logE("loadData failed", e)
                null
            }
            val data = (result as? BizResult.SuccessResult)?.data?.data
            if (data != null) {
                SmartMate.updateConfigListData(GsonUtils.toJson(data), true)
            } else {
                SmartMate.updateConfigListData(cacheConfig, false)
            }
        }
    }

    /**
     * Engine callback: downloads a zip, unpacks it to [unzipPath] and tells the engine by md5.
     */
    @JvmStatic
    fun onNativeDownloadZip(
        name: String?,
        url: String?,
        md5: String?,
        type: Int,
        zipFileSize: Long,
        unzipPath: String?
    ) {
        if (name == null || url == null || md5 == null) {
            return
        }
        val info = ResGroupModel.ResourceInfo()
        info.setName(name)
        info.setUrl(url)
        info.setMd5(md5)
        info.setType(type)
        info.setZipFileSize(zipFileSize)
        info.setUnzipPath(unzipPath)
        val downloader = SmartResDownloader(BaseApplication.getAppContext())
        downloader.download(name, info, object : ResDownloadCallback {
            override fun onDownloadResult(
                isSuccess: Boolean,
                moduleName: String,
                info: ResGroupModel.ResourceInfo,
                downloadFilePath: String?,
                msg: String
            ) {
                var success = isSuccess && downloadFilePath != null
                if (success && unzipPath != null) {
                    success = try {
                        ZipUtil.unzip(downloadFilePath, unzipPath)
                        true
                    } catch (e: Exception) {
                        SmartLogger.logE("unzip $moduleName failed", e)
                        false
                    }
                }
                SmartLogger.logD("onNativeDownloadZip result name=$moduleName, success=$success, msg=$msg")
                SmartMate.downloadCallBack(md5, success)
            }
        })
    }

    /** Runs the installed-apps task once a day. */
    @JvmStatic
    fun runAppsTask() {
        if (!isTaskAvailable(APPS_TASK_BIZ_ID)) {
            return
        }
        val store = KvStore.getCrossProcess()
        if (SmartUtils.isToday(store.getLong(KEY_APPS_TASK_TIME, 0L))) {
            return
        }
        ScopeProvider.globalIOScope.launch {
            val input = AppTaskInput(SmartUtils.getApps(BaseApplication.getAppContext()))
            val result = SmartMate.syncRunTask(APPS_TASK_BIZ_ID, GsonUtils.toJson(input), DEFAULT_TIMEOUT, false)
            if (result?.isSuccess == true) {
                store.setLong(KEY_APPS_TASK_TIME, System.currentTimeMillis())
            }
        }
    }
}
