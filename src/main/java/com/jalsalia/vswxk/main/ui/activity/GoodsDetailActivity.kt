/*
 * Hosts the goods detail page and picks MicroGoodsDetailFragment when the jump entity's
 * microGoodsDetail is "1", otherwise GoodsDetailFragmentV2. Only the standard fragment path turns
 * on screenshot-share monitoring, which starts in onResume and stops in onPause and onDestroy, so
 * it runs only while the page is resumed. Before super.onCreate it initializes startup components,
 * shows a toast that reports a page load, and turns off the base immersive style. The share info
 * is built on demand from the fragment currently in the container. When the page finishes, the
 * latest real-time card config id is reported.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.fragment.GoodsDetailFragmentV2
import com.jalsalia.vswxk.main.ui.fragment.MicroGoodsDetailFragment
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.screenshotshare.GoodsScreenshotShareManager
import com.jalsalia.vswxk.main.ui.screenshotshare.ScreenshotShareProviders
import res.R
import app.evtatro.GoodsShareInfo
import startup.AppInitializer
import toast.ToastHelper
import app.albedor.PageTracking

/**
 * 商品详情activity
 */
class GoodsDetailActivity: AppropriateMomentActivity() {
    companion object {
        /**
         * 跳转到详情界面的参数
         */
        const val JUMP_PARAM = "jump_params"

        /**
         * 详情界面传递的参数
         */
        const val DETAIL_PARAM = "detail_params"
    }
    /**
     * Read from the JUMP_PARAM extra; it is null when the extra is absent.
     */
    private var jumpEntity: MainJumpEntity? = null
    // 是否是标准商品详情
    private var isStandardGoodsDetail: Boolean = false

    /**
     * Stays empty until updateRealCardConfigId gets a non-empty value; a null or empty value never
     * overwrites an earlier one, and finish reports whatever value is held.
     */
    private var mRealCardConfigId: String = ""

    public fun updateRealCardConfigId(realCardConfigId: String?) {
        if (realCardConfigId != null && realCardConfigId.isNotEmpty()) {
            mRealCardConfigId = realCardConfigId
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppInitializer.initialize(BaseApplication.getAppContext())

        ToastHelper.show(getString(R.string.toast_goods_detail)) {
            PageTracking.reportPageLoad(it)
        }
        // 关闭Activity全局的沉浸式样式
        banBaseImmersive()
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarTransparent(window)
        jumpEntity = intent.getSerializableExtra(JUMP_PARAM) as MainJumpEntity?

        if (jumpEntity?.microGoodsDetail == "1") {
            isStandardGoodsDetail = false
            // replace removes whatever the container already holds, so after recreation a fresh
            // fragment takes the place of the restored one.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MicroGoodsDetailFragment())
                .commitAllowingStateLoss()
        } else {
            isStandardGoodsDetail = true
            StatusBarHelper.setStatusBarTransparent(window)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, GoodsDetailFragmentV2())
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        // The monitor is stopped here as well as in onPause, and only for the standard page, which
        // is the only case that started it.
        if (isStandardGoodsDetail) {
            GoodsScreenshotShareManager.stopMonitor()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (isStandardGoodsDetail) {
            GoodsScreenshotShareManager.stopMonitor()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isStandardGoodsDetail) {
            startScreenshotShareMonitor()
        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_goods_detail
    }

    override fun finish() {
        // The translucent status flag is cleared, and the card count updated, before the finish
        // proceeds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        RealTimeCardManager.updateEnterGoodDetailPageTotal(mRealCardConfigId)
        super.finish()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, hence the annotation.
     */
    @RequiresApi(33)
    override fun provideRequestPermission(): Array<String> {
        return arrayOf("android.permission.POST_NOTIFICATIONS")
    }

    /**
     * The providers are lambdas that the manager calls later, so each call sees the current state:
     * the activity comes back null once it is finishing or destroyed, and the page counts as
     * visible only while it is at least RESUMED.
     */
    private fun startScreenshotShareMonitor() {
        // 只在标准商详启用截屏分享
        GoodsScreenshotShareManager.startMonitor(
            ScreenshotShareProviders(
                activityProvider = {
                    if (isFinishing || isDestroyed) null else this
                },
                goodsInfoProvider = {
                    provideScreenshotShareGoodsInfo()
                },
                isPageVisibleProvider = {
                    !isFinishing && !isDestroyed && isStandardGoodsDetail && lifecycle.currentState.isAtLeast(
                        Lifecycle.State.RESUMED,
                    )
                },
            ),
        )
    }

    /**
     * Returns null unless the container holds a GoodsDetailFragmentV2 with a loaded model and
     * goodsId, adCode and detailUrl are all non-empty. The fragment's jump entity takes priority
     * over the activity's, so with a null fragment entity the adCode falls back to the intent's.
     */
    private fun provideScreenshotShareGoodsInfo(): GoodsShareInfo? {
        val fragment = supportFragmentManager.findFragmentById(R.id.container) as? GoodsDetailFragmentV2 ?: return null
        val goodsDetailModel = fragment.goodsDetailModel ?: return null
        val activeJumpEntity = fragment.jumpEntity ?: jumpEntity
        val goodsId = goodsDetailModel.goodsId
        val adCode = activeJumpEntity?.adCode
        val detailUrl = goodsDetailModel.detailUrl
        if (goodsId.isNullOrEmpty() || adCode.isNullOrEmpty() || detailUrl.isNullOrEmpty()) {
            return null
        }
        return GoodsShareInfo(goodsId = goodsId, adCode = adCode, detailUrl = detailUrl)
    }
}
