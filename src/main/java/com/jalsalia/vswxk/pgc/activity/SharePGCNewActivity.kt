/*
 * Hosts a SharePGCNewFragment for a share panel and passes it the ad code, origin id, share model,
 * material list and mix-stream flag, all read lazily from the launching Intent. initView attaches
 * the fragment or reuses it, then logs that the panel opened. Any share outcome broadcast, a back
 * key release, the close button or a new Intent closes the screen through exitActivity with a
 * custom exit animation.
 */
package com.jalsalia.vswxk.pgc.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.pgc.fragment.SharePGCNewFragment
import share.agent.ShareAgent
import share.agent.ShareEventConstants

/**
 * 分享页面
 */
class SharePGCNewActivity : BaseCommonActivity() {

    private lateinit var sharePGCNewFragment: SharePGCNewFragment

    /**
     * A missing string extra becomes an empty string; a missing or wrong-typed serializable extra
     * becomes null.
     */
    private val adCode by lazy { intent.getStringExtra(ADCODE_SOURCE) ?: "" }
    private val originid by lazy { intent.getStringExtra(ORIGIN_ID) ?: "" }
    private val adpCommonShareModel by lazy { intent.getSerializableExtra(SharePGCNewActivity.TAG) as? AdpCommonShareModel }
    private val shareMaterialDataSource by lazy {
        // Only the list type is checked at runtime, because the element type is erased.
        intent.getSerializableExtra(IMAGE_SOURCE)
                as? java.util.ArrayList<AdpShareContentModel.ShareTargetMaterialVO>
    }
    private val fromMixStream by lazy { intent.getBooleanExtra(FROM_MIX_STREAM, false) }

    companion object {
        const val TAG = "SharePGCNewActivity"
        const val IMAGE_SOURCE = "IMAGE_SOURCE"
        const val ADCODE_SOURCE = "ADCODE_SOURCE"
        const val ORIGIN_ID = "ORIGIN_ID"
        const val FROM_MIX_STREAM = "FROM_MIX_STREAM"
        const val CP_CLICK = "cp_click"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, false)
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_share_pgc_new
    }

    override fun initListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun initShare() {
    }

    private fun initFragments() {
        // Looking the fragment up by tag first lets a fragment the FragmentManager restored after
        // recreation be reused, so a second one is not added on top.
        val sharepgcFragment =
            supportFragmentManager.findFragmentByTag("SharePGCFragment") as? SharePGCNewFragment
        if (sharepgcFragment == null) {
            this.sharePGCNewFragment = SharePGCNewFragment.newInstance(
                adCode,
                originid,
                adpCommonShareModel,
                shareMaterialDataSource ?: arrayListOf(),
                fromMixStream
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, sharePGCNewFragment, "SharePGCFragment")
                .commitAllowingStateLoss()
        } else {
            this.sharePGCNewFragment = sharepgcFragment
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        initShare()
        initFragments()
        EventTracker.logActivity("active_weixiangke_material_share_panel")
    }

    override fun onStart() {
        super.onStart()
        VSLog.debug("---share---------start")
    }

    override fun provideBroadcastActions(): Array<String>? {
        // The base class's actions are kept and the four share outcomes are appended to them.
        val superActions = super.provideBroadcastActions()
        val list = kotlin.collections.ArrayList<String>()
        if (!superActions.isNullOrEmpty()) {
            list.addAll(superActions)
        }
        list.add(ShareEventConstants.SHARE_SUCCESS)
        list.add(ShareEventConstants.SHARE_USER_CANCEL)
        list.add(ShareEventConstants.SHARE_ERR_UNSUPPORT)
        list.add(ShareEventConstants.SHARE_ERR_DEFAULT)
        return list.toTypedArray()
    }

    override fun onReceiveBroadcast(action: String, data: Intent?) {
        // Success, cancel, unsupported and error all close the screen the same way, and other
        // actions are ignored here.
        when (action) {
            ShareEventConstants.SHARE_SUCCESS -> {
                exitActivity()
            }
            ShareEventConstants.SHARE_USER_CANCEL -> {
                exitActivity()
            }
            ShareEventConstants.SHARE_ERR_UNSUPPORT -> {
                exitActivity()
            }
            ShareEventConstants.SHARE_ERR_DEFAULT -> {
                exitActivity()
            }
        }
    }



    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val action = event.action
        // Back is acted on only at key release, and ShareAgent is told the share finished before
        // the screen closes. Returning true consumes the event, so the default back handling
        // doesn't also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) { //退出键
            ShareAgent.getInstance().shareFinished(applicationContext, 0, 2)
            exitActivity()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun exitActivity(){
        // This keeps repeated triggers, such as a broadcast arriving after back, from calling
        // finish and the animation twice.
        if (isFinishing) {
            return
        }
        finish()
        overridePendingTransition(0, R.anim.share_exit)
    }

    override fun onNewIntent(intent: Intent) {
        try {
            // Exceptions from super are printed and dropped so that the screen still closes, which
            // means any new Intent ends this instance.
            super.onNewIntent(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        exitActivity()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches super first, and only these two request codes are also forwarded to
        // ShareAgent.
        if (requestCode == 10103 || requestCode == 10104) {
            ShareAgent.getInstance().onQqActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(0,R.anim.share_exit)
    }

    public fun onClick(v: View) {
        // Only btn_close closes the screen; clicks from any other view do nothing.
        if (v.id == R.id.btn_close) {
            exitActivity()
        }
    }

}
