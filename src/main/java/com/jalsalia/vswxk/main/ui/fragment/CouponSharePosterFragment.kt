/*
 * A coupon share poster screen that reads its share data from the fragment arguments and hands it
 * to a CouponSharePosterView, which does the drawing and sharing. The caller's downloadPoster,
 * startShare and refreshQrcodeImageView calls, and the poster type lookup, all pass straight to
 * that view and do nothing while it is null. The view is found in initView. Data is filled in by
 * initPoster, which runs only through loadData after the fragment reaches the resumed state.
 * sharePosterListener is copied into the view once, in initListener, so a value assigned to this
 * field later never reaches the view.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.main.ui.view.CouponSharePosterView
import app.share.ui.ShareFragmentHost
import app.share.host.ShareReadyListener

class CouponSharePosterFragment : BaseCommonFragment(){

    private var posterView: CouponSharePosterView? = null

    private var mMiddlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel? = null
    private var mCouponData: AdpCommonShareModel.CouponData? = null
    private var mGoodsList: List<AdpCommonShareModel.GoodsResult>? = null
    private var position = 0
    private var mShareType : String? = null
    private var mAdCode: String? = null
    var sharePosterListener: CouponSharePosterView.CouponSharePosterListener? = null

    /**
     * Sets the ad code and calls initPosterView before the data fields are assigned; initShareView
     * runs last, so it sees middle-page info, coupon and goods list already in place.
     */
    private fun initPoster() {
        posterView?.apply {
            analyticsAdCode = mAdCode
            initPosterView(fragmentActivity, position)
            middlePageInfo = mMiddlePageInfo
            couponData = mCouponData
            goodsList = mGoodsList
            initShareView()
        }
    }

    fun downloadPoster(activityId: String?) {
        this.posterView?.downloadPoster(mAdCode, activityId)
    }

    /**
     * Returns null when the poster view was not found; the return inside let returns from the
     * getter itself.
     */
    val posterTypeCp: String?
        get() = posterView?.let {
            return it.getPosterTypeCp()
        }

    /**
     * Each value is read with a safe cast, so a missing key or a value of another type leaves that
     * field null. position falls back to 0.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        if (arguments != null) {
            mMiddlePageInfo = arguments!!.getSerializable("middle_page_info") as? AdpCommonShareModel.AdpCommonShareMiddlePageModel
            mCouponData = arguments!!.getSerializable("SHARE_COUPON") as? AdpCommonShareModel.CouponData
            mGoodsList = arguments!!.getSerializable("BEST_SELL_GOODS_LIST") as? List<AdpCommonShareModel.GoodsResult>
            position = arguments!!.getInt("position", 0)
            mShareType = arguments!!.getString("share_type")
            mAdCode = arguments!!.getString("adCode")
        }

        // Preloads unless a share type other than "coupon" was passed; otherwise loading waits for
        // an explicit loadData call.
        if (!isCancelPreloadData()){
            loadData()
        }
    }

    override fun initListener() {
        posterView?.couponSharePosterListener = sharePosterListener
        // The retry callback only acts when the hosting activity implements ShareFragmentHost;
        // under any other activity it does nothing.
        posterView?.onPosterPanelReloadFromServer = {
            val host = fragmentActivity as? ShareFragmentHost
            host?.scheduleReloadShareInfoFromApiForPosterRetry()
        }
    }

    override fun initView(rootView: View?) {
        posterView = rootView?.findViewById(R.id.cspv_coupon_poster)
    }

    override fun isCancelPreloadData(): Boolean {
        // Examples: a null share type gives false, so it loads; "coupon" gives false; "goods"
        // gives true, so preload is skipped.
        return mShareType!=null && !TextUtils.equals("coupon", mShareType)
    }

    override fun loadData() {
        // The block suspends until the lifecycle is resumed, runs once, and is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launchWhenResumed {
            initPoster()
        }
    }

    /**
     * Passes destruction on to the poster view so it can release what it holds.
     */
    override fun onDestroy() {
        super.onDestroy()
        posterView?.apply {
            onDestroy()
        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.vswxk_share_coupon_poster_selected_layout
    }

    fun refreshQrcodeImageView() {
        posterView?.refreshQrcodeImageView()
    }

    fun startShare(shareReadyListener: ShareReadyListener?) {
        posterView?.startShare(shareReadyListener)
    }
}
