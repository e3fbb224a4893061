/*
 * Settings screen that finds its optional rows in the layout, routes every row tap through one
 * click handler that logs an event and then acts, and shows or hides rows based on login state and
 * remote config. initData and initListener use the view fields that initView fills; if they ran
 * before initView, their null checks would make them do nothing. Clearing the cache runs in this
 * order: confirm dialog, progress dialog, background delete, then CleanCacheCallback, which calls
 * back into showCacheSize and clearHomeDialogFlag. The network switch saves its state under a
 * cross-process key, and the screenshot-share switch saves the inverse of its state in
 * GoodsScreenshotShareManager.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.androidquery.util.AQUtility
import com.synerel.sdk.base.file.FileUtils
import com.synerel.sdk.base.file.StorageFileManager
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.NotificationSwitchViewer
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpFrontBack
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.session.ui.activity.ResetPsdActivity
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.manager.UserInfoManager
import com.jalsalia.vswxk.main.manager.VersionManager
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity
import com.jalsalia.vswxk.main.ui.manager.PrivacyPolicyNoticeManager
import com.jalsalia.vswxk.main.ui.screenshotshare.GoodsScreenshotShareManager
import com.jalsalia.vswxk.main.ui.util.HomeAdvertDialogUtil
import device.DeviceInfo2
import app.res.ids.IconResIds
import app.image.FrescoUtils
import listener.SwitchListener
import app.config.PermissionConfig
import app.evtatro.ScreenshotShareConfigLoader
import app.res3.SessionUtils
import java.util.concurrent.Callable
import user.UserManager

class MoreSettingActivity : BaseCommonActivity(), View.OnClickListener, SwitchListener {
    /**
     * Each view field stays null until initView looks it up, and stays null if the layout lacks
     * that id, so every later use first checks for null.
     */
    private var allianceAgreementView: View? = null
    private var feedbackView: View? = null
    private var pwdResetView: View? = null
    private var resetPwdLine: View? = null
    private var cacheCleanView: View? = null
    private var cacheTextView: TextView? = null
    private var versionView: View? = null
    private var versionText: TextView? = null
    private var logoutView: View? = null
    private var aboutView: View? = null
    private var thirdDataShareView: View? = null
    /**
     * Snapshot taken once in initData and not refreshed afterwards; doPwdReset does nothing while
     * it is null.
     */
    private var mUserInfoEntity: UserInfoEntity? = null
    private var moreSettingRedPointView: View? = null
    private var privacyView: View? = null
    private var personalInfoCollectListView: View? = null
    private var registrationInformationView: View? = null
    private var networkView: View? = null
    private var networkSwitch: NotificationSwitchViewer? = null
    private var screenShareSettingView: View? = null
    private var screenShareDividerView: View? = null
    private var screenShareSwitch: NotificationSwitchViewer? = null
    private var writeOffView: View? = null
    private var writeOffDividerView: View? = null

    override fun provideLayoutResId(): Int {
        return app.res2.ResourceIds3.activityMoreSetting
    }

    /**
     * Fills data into views that already exist. showCacheSize starts an asynchronous size
     * calculation, so the cache text is filled in later, not during this call.
     */
    override fun initData(savedInstanceState: Bundle?) {
        this.mUserInfoEntity = UserInfoManager.getInstance().userInfo
        this.showResetPasswordView()
        if (this.versionText != null) {
            this.versionText!!.text = DeviceInfo2.getAppVersionName()
        }
        this.showCacheSize()
    }

    /**
     * All rows share this activity as their click listener, and onClick picks the action by view
     * id, so a row added here also needs a branch there.
     */
    override fun initListener() {
        if (this.feedbackView != null) {
            this.feedbackView!!.setOnClickListener(this)
        }

        if (this.pwdResetView != null) {
            this.pwdResetView!!.setOnClickListener(this)
        }
        if (this.cacheCleanView != null) {
            this.cacheCleanView!!.setOnClickListener(this)
        }
        if (this.versionView != null) {
            this.versionView!!.setOnClickListener(this)
        }
        if (this.allianceAgreementView != null) {
            this.allianceAgreementView!!.setOnClickListener(this)
        }
        if (this.writeOffView != null) {
            this.writeOffView!!.setOnClickListener(this)
        }
        if (this.privacyView != null) {
            this.privacyView!!.setOnClickListener(this)
        }
        if (this.personalInfoCollectListView != null) {
            this.personalInfoCollectListView!!.setOnClickListener(this)
        }
        if (this.thirdDataShareView != null) {
            this.thirdDataShareView!!.setOnClickListener(this)
        }
        if (this.aboutView != null) {
            this.aboutView!!.setOnClickListener(this)
        }
        if (this.registrationInformationView != null) {
            this.registrationInformationView!!.setOnClickListener(this)
        }
        // The about row also gets a long-press handler. Returning true consumes the long press, so
        // the normal about click does not follow it.
        if (this.aboutView != null) {
            this.aboutView!!.setOnLongClickListener {
                this.longClickAbout()
                true
            }
        }
        if (this.logoutView != null) {
            this.logoutView!!.setOnClickListener(this)
        }
    }

    /**
     * cacheTextView is searched for inside the cache row, so it stays null when that row is
     * missing, and the cache size is then never shown.
     */
    override fun initView(savedInstanceState: Bundle?) {
        this.feedbackView = this.findViewById(app.res2.ResourceIds2.feedback)
        this.pwdResetView = this.findViewById(app.res2.ResourceIds2.pwdReset)
        this.resetPwdLine = this.findViewById(app.res2.ResourceIds2.resetPwdLine)
        this.cacheCleanView = this.findViewById(app.res2.ResourceIds2.cacheClean)
        if (this.cacheCleanView != null) {
            this.cacheTextView =
                this.cacheCleanView!!.findViewById<TextView>(app.res2.ResourceIds2.cacheText)
        }
        this.versionView = this.findViewById(app.res2.ResourceIds2.version)
        this.versionText = this.findViewById<TextView>(app.res2.ResourceIds2.versionText)
        this.allianceAgreementView = this.findViewById(app.res2.ResourceIds2.allianceAgreement)
        this.privacyView = this.findViewById(app.res2.ResourceIds2.privacy)
        this.personalInfoCollectListView = this.findViewById(app.res2.ResourceIds2.personalInfoCollectList)
        this.thirdDataShareView = this.findViewById(app.res2.ResourceIds2.thirdDataShare)
        this.aboutView = this.findViewById(app.res2.ResourceIds2.about)
        this.logoutView = this.findViewById(app.res2.ResourceIds2.logout)
        this.moreSettingRedPointView = this.findViewById(app.res2.ResourceIds2.moreSettingRedPoint)
        registrationInformationView = this.findViewById(app.res2.ResourceIds2.registrationInformation)

        this.networkView = this.findViewById(app.res2.ResourceIds2.network)
        this.networkSwitch =
            this.findViewById<NotificationSwitchViewer>(app.res2.ResourceIds2.networkSwitch)

        this.screenShareSettingView = findViewById(app.res2.ResourceIds2.screenShareSetting)
        this.screenShareDividerView = findViewById(app.res2.ResourceIds2.screenShareDivider)
        this.screenShareSwitch =
            this.findViewById<NotificationSwitchViewer>(app.res2.ResourceIds2.screenShareSwitch)

        // initWriteOffView must run before the login check below, because doUnLoginHideView can
        // only hide the write-off row once that row's field is set.
        initSwitchView()
        initScreenShareSwitchView()
        initWriteOffView()

        // Logged-out users lose the account rows here; showResetPasswordView later also returns
        // early for them, so those rows stay hidden.
        if (!SessionUtils.isRemembered()) {
            this.doUnLoginHideView()
        }
        initPrivacyPolicyNoticeData()
    }

    /**
     * The observer is tied to this activity's lifecycle, so the red dot follows the notice flag
     * only while the screen is alive: true shows it, false removes it from the layout.
     */
    private fun initPrivacyPolicyNoticeData() {
        PrivacyPolicyNoticeManager.getNoticeVisible().observe(this, Observer {
            moreSettingRedPointView?.visibility = if (it) View.VISIBLE else View.GONE
        })
    }

    /**
     * When the dynamic config is off, the row and its divider are hidden and the method returns
     * before any listener is attached, so the switch cannot be used.
     */
    private fun initScreenShareSwitchView() {
        if (!ScreenshotShareConfigLoader.isDynamicEnabled()) {
            screenShareSettingView?.visibility = View.GONE
            screenShareDividerView?.visibility = View.GONE
            return
        }

        screenShareSettingView?.visibility = View.VISIBLE
        screenShareDividerView?.visibility = View.VISIBLE
        screenShareSwitch?.setImageResource(IconResIds.switchOpenIcon, IconResIds.switchCloseIcon, IconResIds.switchDisableIcon)
        // The switch shows the inverse of the stored shutdown flag: if the user shut the feature
        // down earlier, isUserShutdown is true and the switch starts off.
        val state = !GoodsScreenshotShareManager.isUserShutdown()
        screenShareSwitch?.switchState = state
        // A tap updates the switch's look and stores the inverse of the new state, so turning the
        // switch off saves shutdown = true.
        screenShareSwitch?.onClick { _, isOpen ->
            screenShareSwitch?.updateSwitchState(isOpen)
            GoodsScreenshotShareManager.setUserShutdown(!isOpen)
        }
    }

    private fun initSwitchView() {
        // Only the exact value 1 turns the row on. A missing config makes the safe call return
        // null, the comparison false, and the row hidden.
        val useCellularSwitch =
            AppContext.getInstance().weakNetworkConfig?.enableNetworkCellular == 1
        if (useCellularSwitch) {
            networkView?.visibility = View.VISIBLE
            // A tap updates the switch's look and saves the new state under KEY_NETWORK_SWITCH in
            // the cross-process store, where other processes can read it.
            networkSwitch?.onClick { _, isOpen ->
                networkSwitch?.updateSwitchState(isOpen)
                KvStore.getCrossProcess().setBool("KEY_NETWORK_SWITCH", isOpen)
            }
            networkSwitch?.setImageResource(IconResIds.switchOpenIcon, IconResIds.switchCloseIcon, IconResIds.switchDisableIcon)
            // If nothing has been saved yet, the switch starts on, because the read defaults to
            // true.
            val state = KvStore.getCrossProcess().getBool("KEY_NETWORK_SWITCH", true)
            networkSwitch?.switchState = state
        } else {
            networkView?.visibility = View.GONE
        }
    }

    /**
     * Looks up the write-off row here rather than in the main lookup block and always makes it
     * visible; doUnLoginHideView hides it again for logged-out users.
     */
    private fun initWriteOffView() {
        writeOffView = findViewById(app.res2.ResourceIds2.writeOff)
        writeOffDividerView = findViewById(app.res2.ResourceIds2.writeOffDivider)
        writeOffView?.visibility = View.VISIBLE
        writeOffDividerView?.visibility = View.VISIBLE
    }

    /**
     * Public so other code can re-evaluate the row; it acts only while a session is remembered and
     * otherwise leaves visibility unchanged.
     */
    fun showResetPasswordView() {
        if (!SessionUtils.isRemembered()) {
            return
        }
        val user = UserManager.getCurrentUser()
        // User types 3000 and 5000 lose the reset-password row and its separator line; every other
        // type gets both shown.
        if (user.getType() == 3000 || user.getType() == 5000) {
            if (this.pwdResetView != null) {
                this.pwdResetView!!.visibility = View.GONE
            }
            if (this.resetPwdLine != null) {
                this.resetPwdLine!!.visibility = View.GONE
            }
        } else {
            if (this.resetPwdLine != null) {
                this.resetPwdLine!!.visibility = View.VISIBLE
            }
            if (this.pwdResetView != null) {
                this.pwdResetView!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each branch logs its tracking event before acting. The registration-information row logs
     * nothing, and an id with no branch is ignored.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == app.res2.ResourceIds2.feedback) {
            EventTracker.logActivity("active_weixiangke_help_feedback")
            this.doFeedback()
        } else if (id == app.res2.ResourceIds2.pwdReset) {
            EventTracker.logActivity("active_weixiangke_more_reset_password")
            this.doPwdReset()
        } else if (id == app.res2.ResourceIds2.cacheClean) {
            EventTracker.logActivity("active_weixiangke_more_clear_cache")
            this.doCleanCache()
        } else if (id == app.res2.ResourceIds2.version) {
            EventTracker.logActivity("active_weixiangke_more_upgrade")
            this.doCheckVersion()
        } else if (id == app.res2.ResourceIds2.allianceAgreement) {
            EventTracker.logActivity("active_weixiangke_more_policy")
            MainController.startWxkServiceH5(this)
        } else if (id == app.res2.ResourceIds2.writeOff) {
            EventTracker.logActivity("active_weixiangke_cancel_account")
            this.doWriteOff()
        } else if (id == app.res2.ResourceIds2.privacy) {
            EventTracker.logActivity("active_weixiangke_more_privacy")
            this.toPrivacy()
        } else if (id == app.res2.ResourceIds2.personalInfoCollectList) {
            EventTracker.logActivity("active_weixiangke_more_collect")
            this.toPersonalInfoCollectionList()
        } else if (id == app.res2.ResourceIds2.thirdDataShare) {
            EventTracker.logActivity("active_weixiangke_more_share")
            this.toThirdDataShare()
        } else if (id == app.res2.ResourceIds2.about) {
            EventTracker.logActivity("active_weixiangke_more_about_us")
            this.doAbout()
        } else if (id == app.res2.ResourceIds2.logout) {
            EventTracker.logActivity("active_weixiangke_more_logout")
            this.doLogout()
        } else if (id == app.res2.ResourceIds2.registrationInformation) {
            this.doRegistrationInformation()
        }
    }

    /**
     * Opens the registration-information URL from MainManager in the HTML screen, titled with the
     * matching string resource.
     */
    private fun doRegistrationInformation() {
        MainController.gotoHtml(
            this,
            MainManager.getAppRegistrationInformationUrl(),
            this.resources.getString(app.res2.StringRes.registrationInformation)
        )
    }

    /**
     * Hidden long-press on the about row that shows a toast with a fixed build label.
     */
    private fun longClickAbout() {
        val version = "Git：" + "29dfc60d6"
        ToastUtils.showLongToast("欢迎使用！$version")
    }

    /**
     * Only the right button starts the clean; the left and submit callbacks are empty.
     */
    private fun doCleanCache() {
        val dialog = GeneralCommonDialog(
            this,
            "确定要清除缓存吗？",
            "取消",
            "确定",
            object : GeneralCommonDialog.GeneralDialogListener {
                override fun onLeftClick(v: View) {}

                override fun onSubmitClick(v: View) {}

                override fun onRightClick(v: View) {
                    // The progress dialog opened here is closed by CleanCacheCallback once the
                    // background task reports back.
                    ProgressDialogHelper.showDialog(this@MoreSettingActivity)
                    // The work gets the application context rather than the activity. The callable
                    // returns null because CleanCacheCallback ignores its argument.
                    TaskUtils.execCallable(Callable {
                        cleanCache(applicationContext)
                        null
                    }, CleanCacheCallback(this@MoreSettingActivity))
                }
            })
        dialog.show()
    }

    /**
     * Clears, in order, the Fresco disk cache, the AQuery cache, the app cache directory, the
     * StorageFileManager directory, and the saved open-advert entry. One try block covers all the
     * steps, so if an early step throws, the later ones are skipped silently and the callable
     * still returns normally.
     */
    private fun cleanCache(context: Context) {
        try {
            FrescoUtils.clearDiskCache()
            AQUtility.cleanCache(AQUtility.getCacheDir(context), 0L, 0L)
            FileUtils.delete(context.cacheDir, true)
            FileUtils.delete(StorageFileManager.getInstance().storageDir, true)
            // 清除弹出广告保存的缓存文件
            KvStore.getCrossProcess().setString("KEY_OPEN_ADVERT_SAVE_CACHE", "")
        } catch (e: Exception) {
        }
    }

    /**
     * Called by CleanCacheCallback after a clean, so the home advert dialog's record is cleared
     * together with the files.
     */
    fun clearHomeDialogFlag() {
        HomeAdvertDialogUtil.clearShowHomeDlgRecord()
    }

    /**
     * Runs from initData and again after a clean. While storage permissions are still needed, it
     * blanks the text and skips the size calculation.
     */
    fun showCacheSize() {
        if (needCheckPermission(PermissionConfig.storagePermissions)) {
            if (this.cacheTextView != null) {
                cacheTextView!!.text = ""
            }
            return
        }
        // The size is computed by the background task. The result is shown only if it is a Long
        // and the activity is not finishing, so a late callback never touches a closing screen.
        TaskUtils.execCallable(
            Callable { StorageFileManager.getCacheSize(getApplicationContext()) },
            object : TaskUtils.OnSuccessCallback {
                override fun onSuccess(o: Any?) {
                    if (o !is Long) {
                        return
                    }
                    if (!this@MoreSettingActivity.isFinishing) {
                        if (this@MoreSettingActivity.cacheTextView != null) {
                            cacheTextView!!.text = StorageFileManager.formatSize((o as Long))
                        }
                    }
                }
            })
    }

    /**
     * Acts on the download status: 0 shows a progress dialog and asks the server for a version, 1
     * shows a toast that a download is running, 2 installs or checks the update, and any other
     * value does nothing.
     */
    private fun doCheckVersion() {
        when (VersionManager.getInstance().getDownloadStatus()) {
            0 -> {
                ProgressDialogHelper.showDialog(this)
                VersionManager.getInstance().fetchVersionFromServer(this)
            }
            1 -> ToastUtils.showLongToast("正在下载,请在状态栏查看通知")
            2 -> VersionManager.getInstance().installOrCheckUpdate()
        }
    }

    private fun doFeedback() {
        val intent = Intent(this, OpinionActivity::class.java)
        this.startActivity(intent)
    }

    /**
     * Needs the user-info snapshot so it can pass the mobile number and its hash. It records the
     * reset-password page, then opens ResetPsdActivity with request_key 14.
     */
    private fun doPwdReset() {
        if (mUserInfoEntity == null) {
            return
        }
        CpPage.enter(CpPage("page_weixiangke_reset_password"))
        val intent = Intent(this, ResetPsdActivity::class.java)
        intent.putExtra("request_key", 14)
        intent.putExtra("mobile", this.mUserInfoEntity?.mobile)
        intent.putExtra("mobile_hash", this.mUserInfoEntity?.mobileHash)
        this.startActivity(intent)
    }

    /**
     * Clears the remembered-session flag first, then routes to the home screen, starts the login
     * screen, and finally closes this activity.
     */
    private fun doLogout() {
        SessionUtils.setRemembered(false)//主动退出登录，保存状态
        UrlRouterManager.getInstance()
            .startRoute(
                this,
                "wxkrouter://main/home"
            )
        LoginController.getInstance().startVipLoginActivity(this)
        this.finish()
    }

    /**
     * Opens the about-us rule page with the about-us title and mode 2, through MainController.
     */
    private fun doAbout() {
        MainController.startNormalActivity(
            this,
            this.resources.getString(app.res2.StringRes.aboutUs),
            2,
            MainManager.getRuleUrl("ABOUT_WXK")
        )
    }

    private fun toPrivacy() {
        val intent = Intent(this@MoreSettingActivity, PrivacySettingActivity::class.java)
        this.startActivity(intent)
    }

    private fun toPersonalInfoCollectionList() {
        MainController.startPersonalInfoCollectionList(this, MainManager.getPersonalInfoCollectionListUrl())
    }

    private fun toThirdDataShare() {
        MainController.startThirdSDK(this, MainManager.getThirdPartyDataShareUrl())
    }

    /**
     * Hides the rows that need an account: feedback, password reset, logout and write-off. The
     * reset separator line is hidden only when the reset row exists, and the write-off divider
     * only when the write-off row exists.
     */
    private fun doUnLoginHideView() {
        if (this.feedbackView != null) {
            this.feedbackView!!.visibility = View.GONE
        }

        if (this.pwdResetView != null) {
            this.pwdResetView!!.visibility = View.GONE
            if (this.resetPwdLine != null) {
                this.resetPwdLine!!.visibility = View.GONE
            }

        }
        if (this.logoutView != null) {
            this.logoutView!!.visibility = View.GONE
        }
        if (writeOffView != null) {
            writeOffView?.visibility = View.GONE
            writeOffDividerView?.visibility = View.GONE
        }
    }

    /**
     * Looks up the write-off page URL by the CANCEL_ACCOUNT rule and uses the given default URL
     * when no rule is found. It opens the page in the Cordova H5 screen with the write-off title.
     */
    private fun doWriteOff() {
        val writeOffUrl = MainManager.getRuleUrlWithFallback("CANCEL_ACCOUNT", "https://account.example/cancel_account")
        MainController.CordovaH5ActivityBuilder(this, writeOffUrl)
            .setTitle(this.resources.getString(app.res2.StringRes.writeOff))
            .startActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        enterCpPage()
    }

    /**
     * Called on every resume, so coming back to this screen records the page again, unless
     * CpFrontBack reports exactly one activity.
     */
    private fun enterCpPage() {
        if (CpFrontBack.getActivityCount() == 1) {
            return
        }
        CpPage.enter(CpPage("page_weixiangke_more"))
    }

    override fun onSwitched(v: View, isSwitch: Boolean) {}
}
