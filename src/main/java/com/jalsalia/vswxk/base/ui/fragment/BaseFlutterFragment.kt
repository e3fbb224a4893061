/*
 * Flutter fragment that creates its own engine from the initial route and wires platform channels
 * between Dart and native code. These channels carry HTTP requests, logging, page routing and
 * native actions. They also carry UI callbacks that the fragment serves itself: a progress dialog,
 * a toast, and finishing the activity. A big-screen flag is pushed to Dart over the action-manager
 * channel when that channel is set up and when an EventBus screen-layout event arrives, and
 * unchanged values are skipped. Channel setup runs in onCreate and is retried when the surface
 * view is created if the engine was not available earlier.
 */
package com.jalsalia.vswxk.base.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.flutter.wxk_flutter_module.pigeons.HttpClientSetup
import com.jalsalia.flutter.wxk_flutter_module.pigeons.NativePageRouterSetup
import com.jalsalia.flutter.wxk_flutter_module.pigeons.ScLoggerSenderSetup
import com.jalsalia.flutter.wxk_flutter_module.pigeons.VipActionManagerPigeon
import com.jalsalia.flutter.wxk_flutter_module.pigeons.ComponentFactory as VipActionManagerSetup
import com.jalsalia.flutter.wxk_flutter_module.pigeons.VipUiManagerPigeon
import com.jalsalia.flutter.wxk_flutter_module.pigeons.VipUiManagerSetup
import com.jalsalia.vswxk.flutter.pigeon.AndroidNativeAction
import com.jalsalia.vswxk.flutter.pigeon.HttpClientPigeonHandler
import com.jalsalia.vswxk.flutter.pigeon.NativePageRouterPigeonHandler
import com.jalsalia.vswxk.flutter.pigeon.ScLoggerSenderPigeonHandler
import app.flutter.FlutterEngineFactory
import app.gson.EventBusUtils
import screen.ScreenLayoutChangedEvent
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.engine.FlutterEngine
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * 核心FlutterFragment
 */
class BaseFlutterFragment() : FlutterFragment(), VipUiManagerPigeon.UiCallbacks {
    private var flutterSurfaceView: FlutterSurfaceView? = null
    private var vipFlutterActionManger: VipActionManagerPigeon.ActionManagerChannel? = null
    private var lastNotifiedBigScreen: Boolean? = null

    companion object {
        const val ARG_INITIAL_ROUTE = "initial_route"
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine {
        // Falls back to an empty route when no initial route is set; this engine is owned by the
        // fragment and destroyed with it.
        return FlutterEngineFactory.createEngine(initialRoute ?: "") //初始化一个默认的路由
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPigeon()
        // The EventBus registration is undone in onDestroy so the bus stops holding and calling
        // this fragment.
        EventBusUtils.register(this)
    }

    override fun onDestroy() {
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    override fun setFrameworkHandlesBack(frameworkHandlesBack: Boolean) {
        super.setFrameworkHandlesBack(frameworkHandlesBack)
    }

    override fun onFlutterSurfaceViewCreated(flutterSurfaceView: io.flutter.embedding.android.FlutterSurfaceView) {
        super.onFlutterSurfaceViewCreated(flutterSurfaceView)
        this.flutterSurfaceView = flutterSurfaceView
        // A null channel means setupPigeon returned early because the engine was missing, so setup
        // is retried now; otherwise only the big-screen flag is sent again.
        if (this.vipFlutterActionManger == null) {
            setupPigeon()
        } else {
            notifyIsBigScreenIfNeeded(true)
        }
    }

    private fun setupPigeon(): Unit {
        val channel = flutterEngine?.dartExecutor
        // Without an engine nothing is registered and vipFlutterActionManger stays null, which is
        // what triggers the retry in onFlutterSurfaceViewCreated.
        if (channel == null) return;
        val binaryMessager = channel.binaryMessenger
        HttpClientSetup.setUp(binaryMessager, HttpClientPigeonHandler())  //请求服务器
        ScLoggerSenderSetup.setUp(binaryMessager, ScLoggerSenderPigeonHandler())  //打印日志
        NativePageRouterSetup.setUp(binaryMessager, NativePageRouterPigeonHandler()) //跳转原生页面
        vipFlutterActionManger = VipActionManagerPigeon.ActionManagerChannel(binaryMessager)
        VipUiManagerSetup.setUp(binaryMessager, this)
        VipActionManagerSetup.setUp(binaryMessager, AndroidNativeAction()) //Flutter通知原生事件的
        // Forced, so Dart always receives the flag right after the channels are registered, even
        // if the same value was sent before.
        notifyIsBigScreenIfNeeded(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenLayoutChanged(event: ScreenLayoutChangedEvent) {
        // The event's own value is used, so the screen width is not measured again.
        notifyIsBigScreenIfNeeded(false, event.isBigScreen())
    }

    private fun notifyIsBigScreenIfNeeded(force: Boolean, isBigScreen: Boolean? = null) {
        // An early return here records nothing, so the next call still sends. Example: after true
        // has been sent, an event with true is skipped, while an event with false is sent and
        // recorded.
        val channel = vipFlutterActionManger ?: return
        val actualContext = context ?: activity ?: return
        val isBig = isBigScreen ?: DisplayUtils.isWideScreen(actualContext)
        if (!force && lastNotifiedBigScreen == isBig) {
            return
        }
        lastNotifiedBigScreen = isBig
        channel.notifyIsBigScreen(isBig) { }
    }

    //隐藏和显示的时候，不回收surfaceView,只切换可见性
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        flutterSurfaceView?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    override fun dismissProcessDialog() {
        ProgressDialogHelper.dismissDialog()
    }

    override fun finishCurrentPage() {
        activity?.finish()
    }

    override fun showProcessDialog() {
        ProgressDialogHelper.showDialog(activity)
    }

    override fun showToast(msg: VipUiManagerPigeon.ToastMessage) {
        ToastUtils.showLongToast(msg.message)
    }

    fun scrollTop(routeUrl: String) {
        vipFlutterActionManger?.scrollTop() {

        }
    }

    /**
     * The engine built in provideFlutterEngine belongs to this fragment and is not shared, so it
     * is torn down together with the fragment.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        return true
    }
}
