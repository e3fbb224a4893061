/*
 * Creates Flutter engines from one FlutterEngineGroup that is built from the application context
 * when the object is first used. Each engine runs the Dart function "main" from the app bundle and
 * starts at the route the caller passes in.
 */
package app.flutter

import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor

// ============================================================
// FlutterEngineFactory - Flutter 引擎工厂
// 统一管理 FlutterEngineGroup 和引擎创建
// ============================================================
object FlutterEngineFactory {

    /**
     * Every engine comes from this one group, which lets later engines share resources with the
     * first one.
     */
    private val engineGroup = FlutterEngineGroup(BaseApplication.getAppContext())

    /**
     * 创建新的 Flutter 引擎，使用指定的初始路由
     */
    @JvmStatic
    fun createEngine(initialRoute: String): FlutterEngine {
        return createEngineInternal(initialRoute)
    }

    private fun createEngineInternal( initialRoute: String): FlutterEngine {
        AppLog.debug(FlutterEngineFactory::class.java, "createNewEngineInternal ${ initialRoute }")
        // Pairs the app bundle path with the Dart function name "main". The initial route is not
        // part of the entrypoint and is passed to createAndRunEngine on its own.
        val entrypoint = DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main")
        // Dart starts running right away. The factory keeps no reference to the engine it returns.
        val engine = engineGroup.createAndRunEngine(
            BaseApplication.getAppContext(),
            entrypoint,
            initialRoute
        )
        return engine
    }

}
