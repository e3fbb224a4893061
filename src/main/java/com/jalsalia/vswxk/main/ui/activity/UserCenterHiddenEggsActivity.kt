/*
 * Shows a hidden diagnostics screen with account, device, push, channel, network, version, ABI,
 * density and player-module details, and lets a tester flip global debug flags and open test
 * pages. initView binds every view, fills the text rows from shared singletons (session, device
 * info, AppConfig, KvStore), and shows most test entries only when AppConfig's switch is on.
 * initListener then wires toggles and click targets through fields it dereferences with !!, so it
 * needs initView to have bound them first. Toggle changes write straight back to process-wide
 * state (AppConfig, FinalApplication, CacheUtils) and can start or stop FloatViewService and API
 * monitoring. The push client id row is filled at start and again whenever a pushCidAction
 * broadcast arrives.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.lifecycle.ViewModelProvider
import app.broadcast.BroadcastActions
import com.synerel.sdk.base.utils.AppSysUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.CpFrontBack
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.FinalApplication
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.commons.utils.NetworkUtils
import com.jalsalia.vswxk.main.VipPush.activity.MqttConfigActivity
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.ui.service.FloatViewService
import com.jalsalia.vswxk.main.ui.util.CpMonitorFloatHelper
import com.jalsalia.vswxk.main.ui.viewmodel.UserCenterHiddenEggsViewModel
import app.config.AppConfig
import cache.CacheUtils
import device.DeviceInfo2
import display.DensityUtils
import app.pelnoren.DynamicResManager
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import app.res3.SessionUtils
import java.util.Collections

/**
 * Acts as the one View.OnClickListener for the copyable info rows and most test buttons; onClick
 * tells them apart only by view id.
 */
class UserCenterHiddenEggsActivity : BaseCommonActivity(), View.OnClickListener {
    companion object {
        const val PARAM_CHECK_SUM = "param_checksum"
        const val PARAM_TICKET = "param_ticket"
    }

    /**
     * Flipped by a long press on the all-switch button and sent as the IS_DEBUG extra when that
     * button opens the switch list; it is not saved, so each new instance starts at false.
     */
    private var isDebug : Boolean = false
    private var mDebugTBtn: ToggleButton? = null
    private var mCrashTBtn: ToggleButton? = null
    private var mShowApiTBtn: ToggleButton? = null
    private var mTraceApiTBtn: ToggleButton? = null
    private var mCpMonitorTBtn: ToggleButton? = null
    private var mAppBitTv: TextView? = null
    private var mDeviceBitTv: TextView? = null
    private var mCidTv: TextView? = null
    private var mUcodeTv: TextView? = null
    private var mMidTv: TextView? = null
    private var mVersionTv: TextView? = null
    private var mDeviceToken: TextView? = null
    private var mChannelTv: TextView? = null
    private var mNetworkTv: TextView? = null
    private var mPhoneTv: TextView? = null
    /**
     * Becomes visible only through the ten-quick-taps gesture on the title bar; nothing in this
     * class hides it again.
     */
    private var mDebugLayout: View? = null
    private var mAllSwitchBtn: Button? = null
    private var mFloatViewService: FloatViewService? = null
    private var mContentPlayerTv: TextView? = null
    private var mRouterTestButton: Button? = null
    private var mCordovaTestButton: Button? = null
    private var mCordovaSecurityTestButton: Button? = null
    private var mSmartMateTestButton: Button? = null
    private var mFaceVerifySdkLaunchButton : Button? = null
    private var mTvException: TextView? = null
    private var mCleanCacheBtn: TextView? = null
    private var mTvAcquisitionTool: TextView? = null
    /**
     * Built on first access, which happens only from the acquisition tool's click, and scoped to
     * this activity by ViewModelProvider.
     */
    private val mViewModel: UserCenterHiddenEggsViewModel by lazy { ViewModelProvider(this).get(UserCenterHiddenEggsViewModel::class.java) }
    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Every view is looked up before any refresh call, because the refresh methods dereference the
     * fields with !! and would throw on an unbound one.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        mCidTv = findViewById<TextView>(ResourceIds2.tvCid)
        mUcodeTv = findViewById<TextView>(ResourceIds2.tvUcode)
        mMidTv = findViewById<TextView>(ResourceIds2.tvMid)
        mDeviceToken = findViewById<TextView>(ResourceIds2.tvDeviceToken)
        mChannelTv = findViewById<TextView>(ResourceIds2.tvChannel)
        mNetworkTv = findViewById<TextView>(ResourceIds2.tvNetwork)
        mPhoneTv = findViewById<TextView>(ResourceIds2.tvPhone)
        mVersionTv = findViewById<TextView>(ResourceIds2.tvVersion)
        mDebugLayout = findViewById<View>(ResourceIds2.debugLayout)
        mDebugTBtn = findViewById<ToggleButton>(ResourceIds2.tbtnDebug)
        mCrashTBtn = findViewById<ToggleButton>(ResourceIds2.tbtnCrash)
        mShowApiTBtn = findViewById<ToggleButton>(ResourceIds2.tbtnShowApi)
        mTraceApiTBtn = findViewById<ToggleButton>(ResourceIds2.tbtnTraceApi)
        mCpMonitorTBtn = findViewById<ToggleButton>(ResourceIds2.tbtnCpMonitor)
        mAllSwitchBtn = findViewById<Button>(ResourceIds2.btnAllSwitch)
        mDeviceBitTv = findViewById<TextView>(ResourceIds2.tvDeviceBit)
        mAppBitTv = findViewById<TextView>(ResourceIds2.tvAppBit)
        mRouterTestButton = findViewById<Button>(ResourceIds2.btnRouterTest)
        mCordovaTestButton = findViewById<Button>(ResourceIds2.btnCordovaTest)
        mCordovaSecurityTestButton = findViewById<Button>(ResourceIds2.btnCordovaSecurityTest)
        mSmartMateTestButton = findViewById<Button>(ResourceIds2.btnSmartMateTest)
        mFaceVerifySdkLaunchButton = findViewById<Button>(ResourceIds2.btnFaceVerifySdkLaunch)
        mTvException = findViewById<TextView>(ResourceIds2.tvException)
        mCleanCacheBtn = findViewById<TextView>(ResourceIds2.btnCleanCache)
        mContentPlayerTv = findViewById<TextView>(ResourceIds2.tvContentPlayer)
        mTvAcquisitionTool = findViewById<TextView>(ResourceIds2.tvAcquisitionTool)
        // Passing null makes the client id come only from KvStore; the broadcast path passes the
        // received intent so its extra is tried first.
        refreshIgePushCidTv(null)
        refreshUcodeTv()
        refreshMid()
        refreshDeviceToken()
        refreshChannel()
        refreshNetwork()
        refreshVersion()
        refreshPhone()
        refreshToggleButton()
        refreshDensity()
        refreshCpuBit()
        refreshPlayerInfo()
        // Each debug-only entry reads AppConfig.isSwitchOn once, here; changing the debug toggle
        // later does not show or hide these entries until initView runs again.
        mAllSwitchBtn?.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
        findViewById<View>(ResourceIds2.mqttConfigEntry).let { mqttView ->
            mqttView.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
            mqttView.setOnClickListener {
                startActivity(Intent(this@UserCenterHiddenEggsActivity,MqttConfigActivity::class.java))
            }
        }
        mRouterTestButton?.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
        mCordovaTestButton?.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
        mCordovaSecurityTestButton?.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
        mSmartMateTestButton?.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
        mFaceVerifySdkLaunchButton?.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
        findViewById<Button>(ResourceIds2.btnSchemeTest).let { schemeSampleButton ->
            schemeSampleButton.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
            schemeSampleButton.setOnClickListener {
                startActivity(Intent(this@UserCenterHiddenEggsActivity,SchemeTestActivity::class.java))
            }
        }

        findViewById<CheckBox>(ResourceIds2.cbLogging).let { enableLog ->
            enableLog.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
            // The checked state is set before the listener is attached, so loading the current
            // value does not write it back to AppContext.
            enableLog.isChecked = AppContext.getInstance().loggingEnabled
            enableLog.setOnCheckedChangeListener { _, isChecked ->  AppContext.getInstance().loggingEnabled = isChecked }
        }

        // The stored exception text, or an empty string when none is stored, is captured once; the
        // long press copies that captured string rather than the view's current text.
        KvStore.getInstance().getString("KEY_EXCEPTION_INFO", "").let { info ->
            mTvException?.text = info
            mTvException?.setOnLongClickListener {
                StringUtils.copyText(this@UserCenterHiddenEggsActivity, info)
                ToastUtils.showLongToast("异常已复制");
                false
            }
        }
        // Unlike the other entries, this one's visibility comes from SwitchManager's switch with
        // id 3067, not from AppConfig.
        mTvAcquisitionTool?.visibility = if (SwitchManager.getInstance().getSwitchById("3067")) View.VISIBLE else View.GONE
        mTvAcquisitionTool?.setOnClickListener {
            // The token request is handed to requestLoginForCallback as a block instead of being
            // called directly, and the ViewModel receives this activity as its argument.
            requestLoginForCallback {
                mViewModel.requestUserVmiToken(this@UserCenterHiddenEggsActivity)
            }
        }
        findViewById<View>(ResourceIds2.debugOnlyInfo).visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
        findViewById<View>(ResourceIds2.debugOnlyEntries).visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
        findViewById<View>(ResourceIds2.btnSseDemo).let { sseDemo ->
            sseDemo.visibility = if (AppConfig.getInstance().isSwitchOn) View.VISIBLE else View.GONE
            sseDemo.setOnClickListener {
                startActivity(Intent(this@UserCenterHiddenEggsActivity, SseDemoActivity::class.java))
            }
        }
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activityUserCenterHiddenEggs
    }

    /**
     * Keeps whatever actions the base class registers and appends pushCidAction; a null or empty
     * array from super gives a one-element result, while two inherited actions give three.
     */
    override fun provideBroadcastActions(): Array<String> {
        val actions = super.provideBroadcastActions()
        val list = ArrayList<String>()
        if (actions != null && actions.size > 0) {
            Collections.addAll(list, *actions)
        }
        list.add(BroadcastActions.pushCidAction)
        return list.toTypedArray()
    }

    /**
     * Only pushCidAction is handled; any other action, including the ones kept from the base
     * class, has no effect here.
     */
    override fun onReceiveBroadcast(action: String, intent: Intent) {
        if (action == BroadcastActions.pushCidAction) {
            refreshIgePushCidTv(intent)
        }
    }

    private fun initTitleBar() {
        findViewById<TitleBarView>(ResourceIds2.titleBar).let { titleBarView ->
            titleBarView.setLeftBtnClickListener { finish() }
            titleBarView.setTitle("示例应用")
            // The anonymous listener keeps its own tap-streak state, so the counter lasts as long
            // as the title bar holds this listener.
            titleBarView.setOnClickListener(object : View.OnClickListener {
                private var firstTime = 0L
                private var secondTime = 0L
                private var count = 0
                override fun onClick(v: View) {
                    secondTime = System.currentTimeMillis()
                    // Taps no more than 500 ms apart extend the streak and a slower tap restarts
                    // it at 1; for taps at 0, 300, 700 and 1300 ms the count goes 1, 2, 3, then
                    // back to 1. The very first tap always starts at 1 because firstTime begins at
                    // 0.
                    if (secondTime - firstTime <= 500) {//两次点击间隔不超过500ms
                        count++
                    } else {
                        count = 1
                    }
                    firstTime = secondTime
                    // The tenth tap of a streak shows the debug layout and zeroes the count, so
                    // the next reveal needs another full ten taps.
                    if (count >= 10) {
                        count = 0
                        mDebugLayout!!.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * All five toggles share mOnCheckedChangeListener, which branches on the button id; the info
     * rows and test buttons share onClick.
     */
    override fun initListener() {
        mDebugTBtn!!.setOnCheckedChangeListener(mOnCheckedChangeListener)
        mCrashTBtn!!.setOnCheckedChangeListener(mOnCheckedChangeListener)
        mShowApiTBtn!!.setOnCheckedChangeListener(mOnCheckedChangeListener)
        mTraceApiTBtn!!.setOnCheckedChangeListener(mOnCheckedChangeListener)
        mCpMonitorTBtn!!.setOnCheckedChangeListener(mOnCheckedChangeListener)
        mCidTv!!.setOnClickListener(this)
        mUcodeTv!!.setOnClickListener(this)
        mMidTv!!.setOnClickListener(this)
        mDeviceToken!!.setOnClickListener(this)
        mChannelTv!!.setOnClickListener(this)
        mNetworkTv!!.setOnClickListener(this)
        mPhoneTv!!.setOnClickListener(this)
        mVersionTv!!.setOnClickListener(this)
        mAllSwitchBtn!!.setOnClickListener(this)
        mCleanCacheBtn!!.setOnClickListener(this)

        // Returning true consumes the long press, so releasing it does not also run onClick and
        // open the switch list.
        mAllSwitchBtn!!.setOnLongClickListener {
            isDebug = !isDebug
            if (isDebug) {
                ToastUtils.showLongToast("已开启debug模式")
            } else {
                ToastUtils.showLongToast("已关闭debug模式")
            }
            true
        }
        mRouterTestButton!!.setOnClickListener(this)
        mCordovaTestButton!!.setOnClickListener(this)
        mCordovaSecurityTestButton?.setOnClickListener(this)
        mSmartMateTestButton?.setOnClickListener(this)
        mFaceVerifySdkLaunchButton?.setOnClickListener(this)
    }

    /**
     * A missing session user or a null field shows the literal text "null" in its place; with no
     * user logged in the row reads "null/null".
     */
    private fun refreshUcodeTv() {
        val userEntity = SessionUtils.getCurrentUser()
        val ucode = userEntity?.run {ucode} ?: "null"
        val userToken = userEntity?.run {userToken} ?: "null"
        val content: StringBuilder = StringBuilder("${ucode}/${userToken}")
        mUcodeTv!!.text = content.toString()
    }

    /**
     * Each toggle mirrors one global flag: debug uses AppConfig's switch, crash uses featureOn,
     * show-API uses FinalApplication.bApiData, trace uses testMode, and the monitor uses the
     * CacheUtils setting.
     */
    private fun refreshToggleButton() {
        mDebugTBtn!!.isChecked = AppConfig.getInstance().isSwitchOn
        mCrashTBtn!!.isChecked = AppConfig.featureOn
        mShowApiTBtn!!.isChecked = FinalApplication.bApiData
        mTraceApiTBtn!!.isChecked = AppConfig.testMode
        mCpMonitorTBtn!!.isChecked = CacheUtils.isCpMonitorEnabled()
    }

    /**
     * A row shows 64 only when the reported ABI equals arm64-v8a exactly, and 32 for any other
     * value, null included. The device row uses the primary ABI and the app row uses the
     * compatible ABI.
     */
    private fun refreshCpuBit() {
        mDeviceBitTv!!.let { deviceBitTv ->
            deviceBitTv.text = if ("arm64-v8a" == AppSysUtils.getPrimaryAbi()) "64" else "32"
        }
        mAppBitTv!!.let { appBitTv ->
            appBitTv.text = if ("arm64-v8a" == AppSysUtils.getCompatibleAbi()) "64" else "32"
        }
    }

    /**
     * Every branch writes a shared global flag, so a change made here stays in effect for the
     * whole process after this screen closes.
     */
    private val mOnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        when (buttonView.id) {
            ResourceIds2.tbtnDebug -> AppConfig.getInstance().setSwitchOn(isChecked)

            ResourceIds2.tbtnCrash -> AppConfig.featureOn = isChecked

            // Turning the float view on also forces testMode on and starts API monitoring when
            // tracing was off. Turning it off only stops the float view and leaves tracing as it
            // is.
            ResourceIds2.tbtnShowApi -> {
                FinalApplication.bApiData = isChecked
                refreshApiData(isChecked)
                // 点击流量分析工具后,强制开启点击流量跟踪
                if (isChecked && !AppConfig.testMode) {
                    AppConfig.testMode = isChecked
                    MainController.getInstance().startApiDataMonite()
                }
            }

            // Tracing alone drives testMode and starts or stops monitoring, so turning it off also
            // ends the monitoring that the show-API toggle may have forced on.
            ResourceIds2.tbtnTraceApi -> {
                AppConfig.testMode = isChecked
                if (isChecked) {
                    MainController.getInstance().startApiDataMonite()
                } else {
                    MainController.getInstance().stopApiDataMonite()
                }
            }

            // Without overlay permission the switch is put back to unchecked. That change fires
            // this same listener again with isChecked false, which stores false and asks the float
            // service to stop, before the toast appears and the settings page is opened.
            ResourceIds2.tbtnCpMonitor -> {
                // 没有悬浮窗权限时先关闭开关并跳转到授权页
                if (isChecked && !CpMonitorFloatHelper.hasOverlayPermission(this@UserCenterHiddenEggsActivity)) {
                    CacheUtils.setCpMonitorEnabled(false)
                    buttonView.isChecked = false
                    ToastUtils.showLongToast(getString(StringRes.overlayPermissionRequired))
                    openOverlayPermissionPage()
                    return@OnCheckedChangeListener
                }
                CacheUtils.setCpMonitorEnabled(isChecked)
                CpMonitorFloatHelper.startFloatService(this@UserCenterHiddenEggsActivity, isChecked)
            }
        }
    }

    /**
     * Both branches send an Intent to the same FloatViewService; only the action string tells it
     * whether to show or hide the floating view.
     */
    private fun refreshApiData(isOpen: Boolean) {
        if (isOpen) {
            val start = Intent(this,
                    FloatViewService::class.java) // 创建一个Intent
            start.action = BroadcastActions.floatViewStartAction // 设置Intent的意图为：启动浮球窗口
            startService(start) // 启动服务
        } else {
            val stop = Intent(this,
                    FloatViewService::class.java)
            stop.action = BroadcastActions.floatViewStopAction // 设置Intent的意图为：停止浮球窗口
            startService(stop) // 启动服务
        }

    }

    /**
     * Below API 23 this returns without opening anything, so the user sees only the permission
     * toast. If no activity can handle the settings intent, the catch shows a fallback toast
     * instead of crashing.
     */
    private fun openOverlayPermissionPage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        try {
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        } catch (throwable: Throwable) {
            ToastUtils.showLongToast(getString(StringRes.overlayPermissionPageUnavailable))
        }

    }

    /**
     * The info rows copy their displayed text; the TextView check guards the cast, although every
     * id in this group is bound as a TextView.
     */
    override fun onClick(v: View) {
        val vId = v.id
        if (vId == ResourceIds2.tvCid || vId == ResourceIds2.tvUcode || vId == ResourceIds2.tvMid
                || vId == ResourceIds2.tvDeviceToken
                || vId == ResourceIds2.tvChannel || vId == ResourceIds2.tvNetwork
                 || vId == ResourceIds2.tvPhone || vId == ResourceIds2.tvVersion) {
            if (v is TextView) {
                doCopy(v)
            }

        } else if (vId == ResourceIds2.btnAllSwitch) {
            showAllSwitch()
        } else if (vId == ResourceIds2.btnRouterTest) {
            showRouterTest()
        } else if (vId == ResourceIds2.btnCordovaTest) {
            // Opens a fixed test page through MainController's Cordova H5 builder with this
            // activity as the context.
            MainController.CordovaH5ActivityBuilder(this,
                    "https://h5.example/CY0WMEqssdF1bhqPsegP_g.php?wapid=mst_100018317&_src=mst&extra_banner=0&nova=1&nova_platform=1&mst_page_type=guide")
                    .startActivity()
        } else if (vId == ResourceIds2.btnCordovaSecurityTest) {
            showCordovaSecurityTest()
        } else if (vId == ResourceIds2.btnSmartMateTest) {
            showSmartMateTest()
        } else if (vId == ResourceIds2.btnFaceVerifySdkLaunch) {
            // Unlike the router and switch pages, this jump goes through pageJumpActor rather than
            // the NoLogin variant.
            JumpIntentController.pageJumpActor(MainController.startFaceVerifyLauncherActivity(this), this)
        } else if (vId == ResourceIds2.btnCleanCache) {
            // Wipes the whole KvStore, including the push client id and exception text this screen
            // reads. Rows already on screen keep their old text until they are refreshed.
            KvStore.getInstance().clear()
            ToastUtils.showLongToast("已清除缓存，建议重启应用")
        }
    }

    /**
     * The target Intent is built by MainController and launched through the NoLogin jump.
     */
    private fun showRouterTest() {
        val intent = MainController.getRouterTestActivityIntent(this)
        JumpIntentController.pageJumpActorNoLogin(intent, this)
    }

    /**
     * The activity is named by a string and resolved at runtime; when no such activity is
     * declared, startActivity throws and the catch shows a toast instead.
     */
    private fun showCordovaSecurityTest() {
        try {
            val intent = Intent()
            intent.setClassName(this, "com.jalsalia.vswxk.main.ui.activity.CordovaSecurityTestActivity")
            startActivity(intent)
        } catch (ignored: Throwable) {
            ToastUtils.showLongToast("Cordova协议安全测试页不可用")
        }

    }

    /**
     * Same runtime lookup by class name as the security test, with its own fallback toast when the
     * activity cannot be started.
     */
    private fun showSmartMateTest() {
        try {
            val intent = Intent()
            intent.setClassName(this, "com.jalsalia.vswxk.main.ui.activity.SmartMateTestActivity")
            startActivity(intent)
        } catch (ignored: Throwable) {
            ToastUtils.showLongToast("端智能测试页不可用")
        }

    }

    /**
     * 全部开关
     */
    private fun showAllSwitch() {
        // The current long-press debug state goes along as the IS_DEBUG extra, so toggling it
        // before tapping changes what the switch list receives.
        val intent = MainController.startAllSwitchActivity(this)
        intent.putExtra("IS_DEBUG",isDebug)
        JumpIntentController.pageJumpActorNoLogin(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Page entry is recorded on every resume, including the return from other test pages, through
     * enterCpPage.
     */
    override fun onResume() {
        super.onResume()
        enterCpPage()
    }

    /**
     * Logging is skipped whenever CpFrontBack counts exactly one activity.
     */
    private fun enterCpPage() {
        if (CpFrontBack.getActivityCount() == 1) {
            return
        }
        CpPage.enter(CpPage("page_weixiangke_debug"))
    }


    /**
     * Status 1 means installed, 0 means install not yet triggered and 2 means install failed; any
     * other code is shown as its number, e.g. 3 gives "3".
     */
    private fun getModuleLoadStatusTips(status : Int) : String {
        return when(status) {
            1 ->  "模块安装成功"
            0 ->  "模块还没触发安装"
            2 -> "模块安装失败"
            else -> "${status}"
        }
    }

    /**
     * The broadcast extra takes priority over the stored value; when both are null the row keeps
     * its previous text instead of being cleared.
     */
    private fun refreshIgePushCidTv(intent: Intent?) {
        var clientId = intent?.getStringExtra("KEY_IGE_PUSH_CID")
        if (clientId == null) {
            clientId = KvStore.getInstance().getString("KEY_IGE_PUSH_CID", null)
        }

        if (clientId != null) {
            mCidTv!!.text = clientId
        }
    }


    private fun refreshMid() {
        val mid = DeviceInfo2.getMid()
        mMidTv!!.text = mid
    }

    private fun refreshDeviceToken() {
        val token = DeviceInfo2.getDeviceToken()
        mDeviceToken!!.text = token
    }

    private fun refreshChannel() {
        val channelStr = AppConfig
            .getChannelName(this) + "/" + AppConfig.getChannelId(this)
        mChannelTv!!.text = channelStr
    }

    private fun refreshNetwork() {
        val network = NetworkUtils.getNetworkTypeName(this)
        mNetworkTv!!.text = network
    }

    private fun refreshVersion() {
        mVersionTv!!.text = DeviceInfo2.getAppVersionName()
    }

    /**
     * Builds three labelled lines (model, manufacturer, SDK string and number), each ending in a
     * newline, including the last one.
     */
    private fun refreshPhone() {
        var phoneInfo = "model:" + android.os.Build.MODEL
        phoneInfo += "\n"
        phoneInfo += "manufacturer:" + android.os.Build.MANUFACTURER
        phoneInfo += "\n"
        phoneInfo += "SDK:${android.os.Build.VERSION.SDK}/${android.os.Build.VERSION.SDK_INT}"
        phoneInfo += "\n"
        mPhoneTv!!.text = phoneInfo
    }

    /**
     * Copies through the application context and always shows the same toast, whatever text was
     * copied, including an empty one.
     */
    private fun doCopy(mtv: TextView) {
        StringUtils.copyText(applicationContext, mtv.text.toString())
        ToastUtils.showLongToast("内容已复制到剪贴板")
    }

    /**
     * Whichever write happens last wins: if computeDensity runs the callback before it returns,
     * the plain value below replaces the physical/override pair, and a later callback replaces the
     * plain value. Each number is formatted to two decimals, e.g. 2.75 shows as "2.75".
     */
    private fun refreshDensity() {
        val densityTv = findViewById<TextView>(ResourceIds2.tvDensity)
        val d = DensityUtils.computeDensity(this) { physicalDensity: Float?, overridedDensity: Float? ->
            val phy = String.format("%.2f", physicalDensity)
            val ov = String.format("%.2f", overridedDensity)
            densityTv.text = "physical=${phy},override=${ov}"
        }
        val density = String.format("%.2f", d)
        densityTv.text = density
    }

    /**
     * A loaded player module shows a single label and returns early; otherwise the row names the
     * local player and appends the module's status text from getModuleLoadStatusTips.
     */
    private fun refreshPlayerInfo() {
        val moduleState = DynamicResManager.getInstance().getOrCreateModuleState("tencentPlayer")
        if (moduleState.isLoaded()) {
            mContentPlayerTv!!.text = "腾讯SDK"
            return
        }

        mContentPlayerTv!!.text = "本地SDK(腾讯SDK状态：${getModuleLoadStatusTips(moduleState.status)})"
    }
}
