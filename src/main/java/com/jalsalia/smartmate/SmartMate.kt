/*
 * Bridges Kotlin and the native on-device engine. initSmartMate loads the native libraries in
 * order through DynamicResManager, then calls the native init with the paths from the config. The
 * external functions run tasks, manage sessions and event tasks, and pass bitmaps or embeddings to
 * native code. The JvmStatic onNative functions are called from native code. They keep the config
 * JSON in the cross-process KvStore, forward data to SmartMateManager, compress and hash data, and
 * send events through EventTracker and MonitorLog. initSmartMate must run before any callback that
 * touches appContext.
 */
package com.jalsalia.smartmate

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import androidx.annotation.Keep
import app.pelnoren.DynamicResManager
import eventparam.EventParamBuilder
import app.monitor2.MonitorLog
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.smartmate.bean.TaskResult
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import com.jalsalia.vswxk.smartmate.callback.TaskCallback
import com.jalsalia.vswxk.smartmate.task.EdgeFeatureUploadTaskHandler
import com.jalsalia.vswxk.smartmate.task.TaskHandlerRegistry
import com.jalsalia.vswxk.smartmate.task.WxkUserRtFeatureReportTaskHandler
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import com.jalsalia.vswxk.smartmate.utils.compressByZLib
import smartconfig.SmartMateConfig
import java.security.MessageDigest
import kotlin.jvm.JvmStatic
import kotlin.random.Random

@Keep
object SmartMate {
    const val TASK_RESULT_KEY_IS_TRIGGER = "is_trigger"
    const val TASK_RESULT_KEY_RES = "res"

    /**
     * Set only in initSmartMate. checkToRegisterEventTask reads it, so a config save arriving
     * before init would throw UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private var config: SmartMateConfig? = null
    /**
     * Loaded in this order, and loading stops at the first library that fails.
     */
    private val DEPEND_SO_LIST = listOf(
        "MNN",
        "MNN_Express",
        "MNNOpenCV",
        "python3.8",
        "smartmate"
    )

    /**
     * Registers a handler only for each task id that SmartMateManager reports as available. It
     * runs again after every config save.
     */
    private fun checkToRegisterEventTask() {
        if (SmartMateManager.isTaskAvailable("edge_feature_upload")) {
            TaskHandlerRegistry.register(
                "edge_feature_upload",
                EdgeFeatureUploadTaskHandler(appContext)
            )
        }
        if (SmartMateManager.isTaskAvailable("wxk_user_rt")) {
            TaskHandlerRegistry.register(
                "wxk_user_rt",
                WxkUserRtFeatureReportTaskHandler(appContext)
            )
        }
    }

    /**
     * 加载依赖的so文件
     */
    private fun loadLibrary(): Boolean {
        return try {
            for (libName in DEPEND_SO_LIST) {
                val loaded = DynamicResManager.getInstance().proxySystemLoadSo(libName, true)
                // A plain false result returns without reporting to MonitorLog. Only a thrown
                // error is logged and reported as an init failure.
                if (!loaded) {
                    //加载失败
                    return false
                }
            }
            true
        } catch (e: Throwable) {
            SmartLogger.logE(throwable = e)
            MonitorLog.reportInitFailure("SmartMate")
            false
        }
    }

    // ------------ Native 方法 ------------

    external fun init(
        basePath: String,
        dbPath: String,
        kvStorePath: String,
        appAbi: String
    ): Boolean

    external fun execSQL(sql: String)

    @Deprecated("Deprecated", ReplaceWith("SmartMateManager.isTaskAvailable"))
    external fun isTaskAvailable(bizId: String): Boolean

    /**
     * Delivers its result through the callback. syncRunTask takes a timeout and returns the
     * TaskResult, or null.
     */
    external fun runTask(bizId: String, input: String, isSendCp: Boolean, callback: TaskCallback)

    external fun syncRunTask(
        bizId: String,
        input: String,
        timeout: Int,
        isSendCp: Boolean
    ): TaskResult?

    /**
     * @param execImmediately 是否立即执行
     * @param isSendCp 是否需要上报CP打点
     */
    external fun registerEventTask(
        bizId: String,
        pageId: String,
        map: Map<String, Any>,
        execImmediately: Boolean,
        isSendCp: Boolean,
        callback: TaskCallback
    )

    external fun addSession(sessionId: String, pageId: String, map: Map<String, String>)

    external fun saveSectionSession(sessionId: String)

    external fun removeSession(sessionId: String)

    external fun unregisterEventTask(bizId: String, pageId: String)

    external fun unregisterEventTaskWithPageId(pageId: String)

    external fun unregisterAll()

    external fun cancelTask(bizId: String)

    external fun requestSmartList()

    external fun updateConfigListData(json: String, success: Boolean): Boolean

    /**
     * 根据业务码获取业务版本号
     */
    external fun getPackageVersionByBizcode(bizcode: String): String

    external fun updateSessionPageId(sessionId: String, pageId: String)

    external fun collectEventData(data: String)

    external fun aggregateEventData(data: String)

    external fun virtualFit(bizId: String, bitmap: Bitmap, width: Int, height: Int): Int

    external fun checkSnapBuy(bizId: String, bitmap: Bitmap, width: Int, height: Int): Int

    external fun getKVStoreValue(bizId: String, key: String): String?

    private external fun getPythonTechCpBizCode(): String

    external fun downloadCallBack(md5: String, success: Boolean)

    external fun updateUserEmbedding(embedding: FloatArray)

    // ------------ 公共方法 ------------

    fun initSmartMate(context: Context, cf: SmartMateConfig): Boolean {
        // If library loading fails, native init is never called and the result is false. Only an
        // Exception from native init is caught. It is reported as smartmate_error with scene
        // "init", and the result stays false.
        appContext = context.applicationContext
        this.config = cf
        val loadResult = loadLibrary()
        var initResult = false
        if (loadResult) {
            try {
                initResult = SmartMate.init(
                    cf.basePath,
                    cf.dbPath,
                    cf.kvStorePath,
                    cf.appAbi
                )
            } catch (e: Exception) {
                sendCp(
                    "smartmate_error",
                    mapOf("scene" to "init")
                )
                SmartLogger.logE(throwable = e)
            }
        }
        return initResult
    }


    /**
     * native回调，保存配置信息
     * @param json 配置信息
     */
    @JvmStatic
    fun onNativeSaveConfigJson(json: String?) {
        SmartLogger.logD("onNativeSaveConfigJson, json=$json")
        // A null or empty JSON is dropped without saving or rescheduling.
        if (TextUtils.isEmpty(json)) return

        // Stored under the same key that onNativeGetConfigJson reads back.
        KvStore.getCrossProcess().setString("edge_config_list_data", json)
        // 配置变更后，需要重新注册事件类任务
        Handler(Looper.getMainLooper()).postDelayed({
            SmartMateManager.runAppsTask()
            checkToRegisterEventTask()
        }, 2000)
    }

    /**
     * native回调，用于获取是否支持的业务列表数据
     */
    @JvmStatic
    fun onNativeSupportBizList(bizIds: List<String>?) {
        SmartMateManager.onNativeSupportBizList(bizIds)
        SmartLogger.logD("[App] onNativeSupportBizList=" + bizIds?.joinToString())
    }

    /**
     * native回调, 频道聚合数据
     */
    @JvmStatic
    fun onNativeUpdateAggregationIdList(page: Array<String>?, activity: Array<String>?) {
        SmartMateManager.onUpdateAggregationIdList(page, activity)
        SmartLogger.logD(
            "onNativeUpdateAggregationIdList, " +
                    "page=${page?.joinToString()}, " +
                    "activity=${activity?.joinToString()}"
        )
    }
    /**
     * native回调，更新CP列表数据
     */
    @JvmStatic
    fun onNativeCpListData(page: Array<String>?, activity: Array<String>?) {
        SmartMateManager.onCpUpdateCallback(page, activity)
        SmartLogger.logD(
            "onNativeCpListData, " +
                    "page=${page?.joinToString()}, " +
                    "activity=${activity?.joinToString()}"
        )
    }

    /**
     * native回调，将cacheConfig交给loadData处理
     */
    @JvmStatic
    fun onNativeRequestConfigData(cacheConfig: String) {
        SmartLogger.logD("onNativeRequestConfigData, cacheConfig empty is ${cacheConfig.isEmpty()}")
        // An empty cacheConfig is still passed on, and only its emptiness is logged.
        SmartMateManager.loadData(cacheConfig)
    }

    /**
     * native回调，读取已保存的配置信息
     */
    @JvmStatic
    fun onNativeGetConfigJson(): String {
        SmartLogger.logD("onNativeGetConfigJson")
        return KvStore.getCrossProcess().getString("edge_config_list_data")
    }

    /**
     * native回调，保存数据
     * @param key 保存的key
     * @param valueMap 保存的值
     */
    @JvmStatic
    fun onNativeSaveValue(key: String?, valueMap: Map<String, String>) {
        SmartMateManager.onNativeSaveValue(key, valueMap)
    }

    @JvmStatic
    fun onNativeGetValue(key: String?): Map<String, String?> {
       return SmartMateManager.onNativeGetValue(key)
    }

    /**
     * native回调，下载zip资源
     */
    @JvmStatic
    fun onNativeDownloadZip(
        name: String? = null,
        url: String? = null,
        md5: String? = null,
        type: Int = 0,
        zipFileSize: Long = 0L,
        unzipPath: String? = null
    ) {
        SmartLogger.logD("onNativeDownloadZip name=$name, url=$url, md5=$md5, type=$type, zipFileSize=$zipFileSize, unzipPath=$unzipPath")
        SmartMateManager.onNativeDownloadZip(name, url, md5, type, zipFileSize, unzipPath)
    }

    @JvmStatic
    fun onNativeSceneTriggerCallback(scene: String?, sceneMap: Map<String, String>?, dataMap: Map<String, String>?) {
        // A missing sceneMap or a missing key becomes an empty string, so all three params are
        // always present.
        val paramBuilder = EventParamBuilder().apply {
            addParam("type", sceneMap?.get("SESSION_TYPE") ?: "")
            addParam("bizId", sceneMap?.get("BIZ_ID") ?: "")
            addParam("pageId", sceneMap?.get("PAGE_ID") ?: "")
            addObjectParam("data", dataMap)
        }
        // Only the two session-end scenes are logged. Any other scene builds the params and sends
        // nothing.
        if (scene == "END_SECTION_SESSION") {
            EventTracker.logActivityWithParam("active_te_intelligent_section_session", paramBuilder)
        } else if (scene == "END_SESSION") {
            EventTracker.logActivityWithParam("active_te_intelligent_end_session", paramBuilder)
        }
    }

    @JvmStatic
    fun onNativeCompress(data: String?): String {
        return try {
            // Converts the text to UTF-8, compresses it with zlib and encodes it as Base64 without
            // line breaks. Null input or any error returns "".
            data?.toByteArray(charset = Charsets.UTF_8)?.compressByZLib()
                ?.let { Base64.encodeToString(it, Base64.NO_WRAP) } ?: ""
        } catch (e: Throwable) {
            ""
        }
    }

    @JvmStatic
    fun onNativeHash(data: ByteArray?): ByteArray {
        // Returns the 32-byte SHA-256 digest, or an empty array for null input or on error.
        return try {
            if (data == null) {
                return ByteArray(0)
            }
            MessageDigest.getInstance("SHA-256").digest(data)
        } catch (e: Throwable) {
            ByteArray(0)
        }
    }

    @JvmStatic
    fun onNativeSendCp(businessCode: String, map: Map<String, String>) {
        // Only the business code reported by native getPythonTechCpBizCode is gated by switch
        // "3616". When the switch is off, that event is dropped. All other codes always pass.
        if (businessCode == getPythonTechCpBizCode() && !SwitchManager.getInstance().getSwitchById("3616")) {
            SmartLogger.logD("onNativeSendCp [$businessCode] log switch3585 off")
            return
        }
        SmartLogger.logD("onNativeSendCp [$businessCode] map=${map.map { "${it.key}:${it.value}" }.joinToString()}")
        SmartMate.sendCp(businessCode, map)
    }

    /**
     * Takes N from switch "3615" and returns false when N is 0 or less. nextInt(N) returns a value
     * from 0 to N-1, and that value modulo N is itself, so the result is true only when the draw
     * is 0. For example, N = 100 gives about a 1% chance. The generator is seeded with the current
     * time.
     */
    fun isSendCpRangeHit(): Boolean {
        return Random(System.currentTimeMillis())
            .run {
                SwitchManager
                    .getInstance()
                    .getSwitchByNumberId("3615")
                    .let {
                        it > 0 && nextInt(it) % it == 0
                    }
            }
    }

    fun sendCp(businessCode: String, bizParams: Map<String, String>) {
        // businessCode is written first and the bizParams entries are copied after it. A
        // "businessCode" key in bizParams therefore replaces it. For example, ("a", {businessCode:
        // "b"}) sends "b".
        val technicalMap = HashMap<String, String>()
        technicalMap["businessCode"] = businessCode
        bizParams.forEach {
            technicalMap[it.key] = it.value
        }
        MonitorLog.sendTechnicality(technicalMap)
    }
}
