/*
 * Installs a process-wide crash handler, but only when the AppConfig switch is on. The handler
 * writes device build fields and the stack trace to a cross-process key-value store and then shuts
 * the app down. install() registers an empty pre-handler with ThreadExceptionHook and records the
 * existing default handler once, if its class is under com.android. It then makes the single
 * shared instance both the default handler and the main thread's handler.
 */
package com.jalsalia.vswxk.base.utils

import android.os.Build
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.FinalApplication
import com.jalsalia.vswxk.commons.utils.KvStore
import app.config.AppConfig
import app.thread.ThreadExceptionHook
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 全局异常崩溃捕获
 */
class GlobalUncaughtHandler : Thread.UncaughtExceptionHandler {

    companion object {
        const val TAG = "GlobalUncaughtHandler"

        /**
         * Read once when the class loads; when off, install does nothing and uncaughtException
         * returns without saving anything.
         */
        private val DBG = AppConfig.getInstance().isSwitchOn

        private val instance = GlobalUncaughtHandler()

        fun install() {
            if (!DBG) {
                return
            }

            try {
                val handler = instance.uncaughtExceptionPreHandler
                ThreadExceptionHook.installHandler(handler)
                // compareAndSet lets only the first install call capture the previous default
                // handler, so repeated calls do not record this instance itself.
                if (instance.gotDefaultUncaughtExceptionHandler.compareAndSet(false, true)) {
                    var theDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
                    if (theDefaultUncaughtExceptionHandler != null) {
                        var classname: String? = theDefaultUncaughtExceptionHandler.javaClass.name
                        // Only a handler whose class name starts with com.android. is kept; any
                        // other previous handler is replaced without being saved.
                        if (!TextUtils.isEmpty(classname) && classname!!.startsWith("com.android.")) {
                            instance.defaultUncaughtExceptionHandler = theDefaultUncaughtExceptionHandler
                        }
                    }
                }

                Thread.setDefaultUncaughtExceptionHandler(instance)
                // Also set on the main thread directly, because a thread's own handler takes
                // precedence over the default one.
                Looper.getMainLooper().thread.uncaughtExceptionHandler = instance
            } catch (t: Throwable) {
                // Setup failures are logged and swallowed so startup continues.
                Log.e(GlobalUncaughtHandler::class.java.simpleName, "setup", t)
            }
        }
    }

    @Volatile
    private var defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * 先于 {@link #defaultUncaughtExceptionHandler} 执行的预处理器（空实现）
     */
    private val uncaughtExceptionPreHandler = Thread.UncaughtExceptionHandler { t, e -> }

    private val gotDefaultUncaughtExceptionHandler = AtomicBoolean()

    override fun uncaughtException(t: Thread, e: Throwable) {
        if (!DBG) {
            return
        }
        // The report is built before teardown starts, since killSelf ends the process.
        val errorInfo = createErrorInfo(e)
        // 保存错误信息
        KvStore.getCrossProcess().setString("KEY_EXCEPTION_INFO", errorInfo)
        // 关闭程序
        killSelf()
    }

    /**
     * 创建错误日志内容
     */
    private fun createErrorInfo(ex: Throwable): String {
        val map = linkedMapOf<String, String>()
        // 获取手机信息
        val fields = Build::class.java.fields
        if (!fields.isNullOrEmpty()) {
            for (f in fields) {
                // Every public static field of Build is read by reflection; get(null) works
                // because the fields are static.
                f.isAccessible = true
                val name = f.name
                val value = f.get(null).toString()
                map.put(name, value)
            }
        }
        val sb = StringBuffer()
        map.forEach {
            // Each entry is written as name == value, with no separator between entries.
            sb.append(it.key + " == " + it.value)
        }

        // 获取异常信息
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        printWriter.close()
        val result = writer.toString()
        sb.append(result)
        sb.append("\n崩溃时间\n" + DateUtils2.formatTimestamp(SignedParams.getElapsedMillis().toString(), "yyyy/MM/dd HH:mm:ss"))
        AppLog.error(Companion.javaClass, "error -- $sb")
        return sb.toString()
    }

    private fun killSelf() {
        // Lets the application run its own exit logic before the process is killed.
        val app = BaseApplication.getAppContext() as FinalApplication
        app.exitApp()
        Process.killProcess(Process.myPid())
        // System.exit follows killProcess as a second way to stop the process.
        System.exit(0)

        // 执行到这里，说明程序没有真正退出。
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }
}
