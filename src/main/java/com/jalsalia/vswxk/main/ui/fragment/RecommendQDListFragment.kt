/*
 * Shows a vertical list of recommended QD entries that RecommendQDViewModel loads, and logs
 * exposure, click and share events for them. initView sets up the list, the title bar and the
 * retry button. initData shows the loading state and requests the list. initListener observes
 * mQDListData and switches the loading layout to content or to an error. Item clicks open a detail
 * activity. Share clicks show a progress dialog and hand off to the view model, which reports back
 * through onShareRecQDResult. That callback then opens either a share-create page with up to three
 * goods or a normal share.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.netresult.BizResult
import app.config.PermissionConfig
import app.res2.R
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.QDController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.reponse.QDVipListResult
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.adapt.RecommendQDAdapter
import com.jalsalia.vswxk.main.ui.viewmodel.RecommendQDViewModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class RecommendQDListFragment : BaseFragment() {
    /**
     * Scoped to this fragment, so the list request and its LiveData last as long as the fragment
     * does.
     */
    private val mViewModel by lazy { ViewModelProvider(this).get(RecommendQDViewModel::class.java) }

    private val mRecyclerView: RecyclerView by lazy { rootView.findViewById(R.id.rv_rec_qd_list) }
    private val mLoadingLayout4Home: LoadingLayout4Home by lazy { rootView.findViewById(R.id.loadingLayout4Home) }
    /**
     * The adapter gets method references, so row share and row click events land in
     * onRecShareClickListener and onRecItemClickListener.
     */
    private val mRecommendQDAdapter by lazy { RecommendQDAdapter(
        requireContext(), this::onRecShareClickListener, this::onRecItemClickListener
    ) }
    /**
     * Read from the hosting activity's intent, falling back to an empty string. It is forwarded to
     * both the detail page and the share request.
     */
    private val mEntranceInfo: String by lazy {
        activity?.intent?.getStringExtra("entranceInfo") ?: ""
    }

    // Maps at most three goods without a status name into share goods results
    private fun covert(list : List<GoodsListQueryEntity.GoodsListItemVo?>?): ArrayList<AdpCommonShareModel.GoodsResult?>? {
        // A null or empty input gives null. An input where every item has a status name gives an
        // empty, non-null list.
        return if (list.isNullOrEmpty()) null else {
            val goodsResultList = ArrayList<AdpCommonShareModel.GoodsResult?>()
            val avaList = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
            for (vo in list) {
                // A null element makes !! throw. Only items whose statusName is null or empty are
                // kept as available.
                if (TextUtils.isEmpty(vo!!.statusName)) {
                    avaList.add(vo)
                }
            }
            // For example, 5 available items keep the first 3, and 2 keep both. subList is a view
            // over avaList.
            val subList = if(avaList.size > 3) avaList.subList(0,3) else avaList
            for (goodsInfo in subList) {
                val goodsResult = AdpCommonShareModel.GoodsResult()
                goodsResult.name = goodsInfo.name
                goodsResult.marketPrice =
                    goodsInfo.marketPrice
                goodsResult.vipPrice =
                    goodsInfo.vipPrice
                goodsResult.priceTag = goodsInfo.priceTag
                goodsResult.smallImage =
                    goodsInfo.smallImage
                goodsResult.logoUrl = goodsInfo.brandLogoFull
                goodsResultList.add(goodsResult)
            }
            goodsResultList
        }
    }

    private fun initLoadingLayout4Home() {
        // Retry repeats the same request that initData makes and shows loading again until the
        // observer reacts.
        mLoadingLayout4Home.setOnRetryClickListener {
            mLoadingLayout4Home.showLoading()
            mViewModel.startRequestRecommendQDList(false)
        }
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )

        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Views with no adapter position, such as ones being removed, get no offset. Every
                // other row gets 8dp of bottom spacing.
                if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                    return
                }
                outRect.bottom = DensityUtils.dp2px(8)
            }
        })
        mRecyclerView.adapter = mRecommendQDAdapter
    }

    private fun initTitleBar() {
        val titleBarView = rootView.findViewById<TitleBarView>(R.id.class_detail_title)
        titleBarView.setLeftBtnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                requireActivity().finish()
            }
        })
        titleBarView.setTitle("推荐清单")
    }

    fun onRecItemClickListener(data: QDVipListData) {
        val logParamObj = JsonObject()
        logParamObj.addProperty("qd_type", data.type)
        logParamObj.addProperty("dest_url", data.destUrl)
        EventTracker.logActivityWithParam(
            "active_weixiangke_qd_recommend_click", logParamObj.toString()
        )

        // Opens the detail page with a fixed 1 and an empty string, the entry type as text, and
        // the entrance info.
        QDController.startQDDetailActivity(
            requireContext(), 1, "", data.type.toString(), mEntranceInfo
        )
    }

    fun onRecShareClickListener(data: QDVipListData) {
        // The dialog stays up until onShareRecQDResult dismisses it.
        ProgressDialogHelper.showDialog(requireContext())
        mViewModel.doShareRecQD(data, mEntranceInfo, this::onShareRecQDResult)

        val logParamObj = JsonObject()
        logParamObj.addProperty("qd_type", data.type)
        logParamObj.addProperty("dest_url", data.destUrl)
        EventTracker.logActivityWithParam(
            "active_weixiangke_qd_recommend_share", logParamObj.toString()
        )
    }

    fun onShareRecQDResult(
        isSuccess: Boolean,
        msg: String?,
        data: Any?,
        model: QDVipListData,
        param: ShareInfoV2Param
    ) {
        // The dialog is dismissed before the activity check, so it closes even when the fragment
        // is no longer active.
        ProgressDialogHelper.dismissDialog()
        // When the fragment is inactive, nothing is shared and no toast is shown.
        if (!FragmentUtils.isActive(this, activity)) return

        // A failed result, or data of any other type, skips sharing, but msg is still toasted
        // below.
        if (isSuccess && data is CommonShareVo) {
            val obj: JSONObject?
            val adInfo =
                HashMap<String, Any>()
            // This payload, keyed under JINGXUAN_SHARE, only reaches the normal-share branch.
            adInfo["type"] = PermissionConfig.channelTypes.get(11)
            adInfo["ad_code"] =
                model.adCode
            adInfo["url"] =
                model.destUrl
            obj = JSONObject()
            try {
                // If put throws, the exception is printed and obj stays an empty JSON object.
                obj.put(SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(), JSONObject(adInfo))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The share-create page is used only when sharePanel is 2 and both commonShareInfo and
            // its middlePageInfo exist. Any other case falls back to the normal share.
            if (data.sharePanel == 2 && data.commonShareInfo != null && data.commonShareInfo.middlePageInfo != null) {
                val shareIntent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(
                    activity,
                    param,
                    data.commonShareInfo
                )
                // covert returns null for a null or empty itemList, so the extra can be null.
                shareIntent.putExtra("BEST_SELL_GOODS_LIST", covert(model.itemList))
                JumpIntentController.pageJumpActor(shareIntent,activity)
            } else {
                ShareController.getInstance().startCommonNormalShare(
                    activity, data, param.localOriginId,
                    obj.toString()
                )
            }
        }

        // The toast appears whether or not the share succeeded.
        if (msg != null && msg.isNotEmpty()) {
            ToastUtils.showLongToast(msg)
        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.layout_recommend_qd_list
    }

    override fun initView(rootView: View?) {
        // Runs before initData, so the adapter and the retry listener exist before the first
        // request.
        initRecyclerView()
        initTitleBar()
        initLoadingLayout4Home()
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mLoadingLayout4Home.showLoading()
        mViewModel.startRequestRecommendQDList(false)
    }

    override fun initListener() {
        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        mViewModel.mQDListData.observe(viewLifecycleOwner) {
            when (it) {
                is BizResult.SuccessResult -> {
                    mLoadingLayout4Home.showContent()
                    // Content is shown before this null check. A success with null data leaves the
                    // adapter unchanged and logs no exposure.
                    val qdList = it.data?.data ?: return@observe

                    mRecommendQDAdapter.setData(qdList)
                    // For example, types 1 and 3 become "1,3", and destUrls are joined in the same
                    // row order.
                    val types = qdList.joinToString(",") { data -> data.type.toString() }
                    val destUrls = qdList.joinToString(",") { data -> data.destUrl }
                    val logParamObj = JsonObject()
                    logParamObj.addProperty("qd_type", types)
                    logParamObj.addProperty("dest_url", destUrls)
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_qd_recommend_expose", logParamObj.toString()
                    )

                }
                else -> {
                    // Any result other than success shows the network error view, whose retry
                    // re-requests the list.
                    mLoadingLayout4Home.showNetworkErrorV2()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from the detail or share pages.
        CpPage.enter(CpPage("page_weixiangke_qd_recommend"))
    }

}
