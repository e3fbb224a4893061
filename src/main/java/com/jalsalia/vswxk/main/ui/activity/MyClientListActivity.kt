/*
 * Hosts a route-driven page inside a title-bar layout and adds native controls around it. The
 * page's route goes into the fragment bundle under "initial_route". An ImageUrl event from the
 * event bus reveals a right-hand button that fetches an image once, caches it and shows it in a
 * dialog. Back presses pass through a one-time entrance dialog tracked by a persisted flag, and
 * the status bar colour is changed shortly after creation.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.coroutineScope
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.ui.widget.dialog.DataIllustrateDialog
import com.jalsalia.vswxk.base.ui.widget.dialog.MyClientEntranceDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import app.gson.EventBusUtils
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import promo.ImageUrl
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3

class MyClientListActivity : BaseFlutterActivity() {
    /**
     * Mutable copy of the downloaded image; once it is set, later button clicks skip the request
     * and reuse it.
     */
    private var mImageBitmap: Bitmap? = null
    /**
     * Resolved lazily on first use, so it must not be touched before the layout has been set.
     */
    private val mTitleBarView by lazy { findViewById<TitleBarView>(ResourceIds2.title_bar_view) }
    override fun provideLayoutResId(): Int {
        return ResourceIds3.activity_flutter_title_bar
    }

    override fun getFragmentBundle(): Bundle {
        return Bundle().apply { putString("initial_route", "wxkrouter://user/my_client_list") }
    }

    override fun getFragmentTag(): String = "MyClientListFragment"

    override fun initView(savedInstanceState: Bundle?) {
        mTitleBarView.setTitle("我的客户")
        mTitleBarView.setLeftBtnClickListener {
            onClickBackAction()
        }
    }

    private fun changeStatusBarColor() {
        // lifecycle.coroutineScope is cancelled when the activity is destroyed, so the colour
        // change is skipped if the activity closes within the 500 ms delay. The block runs on the
        // main thread, where window calls belong.
        lifecycle.coroutineScope.launch {
            delay(500)
            // statusBarColor only takes effect when the translucent-status flag is cleared and the
            // window draws system bar backgrounds, so both flag changes must come before the
            // colour is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#F2F3F7")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy; without the pair the subscriber below would either
        // never receive events or keep receiving them after destruction.
        EventBusUtils.register(this)
        changeStatusBarColor()
        mTitleBarView.setBackgroundColor(resources.getColor(ColorRes.title_bar_background))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * Delivered on the main thread because it edits views. Each event restyles the button and
     * replaces its click listener with one bound to that event's URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMyClientDataDescEntranceEvent(imageUrl: ImageUrl) {
        val messageDrawable = ContextCompat.getDrawable(this, ResourceIds.icon_message)
        mTitleBarView.setRightBtnVisiable(true)
        mTitleBarView.rightBtn.setTextColor(resources.getColor(ColorRes.title_right_text))
        mTitleBarView.rightBtn.text = "数据说明"
        mTitleBarView.rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        mTitleBarView.rightBtn.setCompoundDrawablesWithIntrinsicBounds(messageDrawable, null, null, null)
        mTitleBarView.rightBtn.compoundDrawablePadding = DensityUtils.dip2px(2)
        mTitleBarView.rightBtn.setOnClickListener {
            downLoadImage(imageUrl.imageUrl)
        }
    }

    private fun downLoadImage(imageUrl: String) {
        if (mImageBitmap != null) {
            showDataIllustrateDialog()
            return
        }
        // The load is asynchronous and the dialog appears only from the success callback. A
        // failure leaves the cache empty, so the next click tries again.
        FrescoHelper.urlRequest(imageUrl).asBitmap().setListener(object : ImageSuccessListener() {
            override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                // The decoded bitmap is copied into a mutable ARGB_8888 bitmap before caching. A
                // null result or bitmap ends the callback without showing anything.
                val bitmap = result?.bitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: return
                mImageBitmap = bitmap
                showDataIllustrateDialog()
            }

            override fun onFailure() {
            }
        }).build().load()
    }

    private fun showDataIllustrateDialog() {
        DataIllustrateDialog().apply {
            mImageBitMap = mImageBitmap
            show(supportFragmentManager, "DataIllustrateDialog")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    private fun onClickBackAction() {
        // The first back press shows the entrance dialog and stores 1 under the key, and the
        // dialog's callback finishes the activity. Any later press, with 1 already stored,
        // finishes at once.
        if (KvStore.getInstance().getInt("KEY_SHOW_USER_CUSTOMER_ENTRANCE_DIALOG") == 1) {
            finish()
        } else {
            MyClientEntranceDialog(this) {
                finish()
            }.show()
            // Written right after show() rather than from the dialog's callback, so the flag is
            // set whatever the dialog does next.
            KvStore.getInstance().setInt("KEY_SHOW_USER_CUSTOMER_ENTRANCE_DIALOG", 1)
        }

    }
}
