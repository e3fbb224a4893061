/*
 * Builds and drives a single fixed-width, non-cancelable pop-up that reacts to link text on the
 * clipboard, in one of three modes. The plain mode offers a transfer action. The converted mode
 * offers share and copy buttons for the converted text. The goods mode lists the detected goods,
 * optionally adds a ranked brand list and a coupon entry, and wires each button to share, copy or
 * detail routes. Every show path first runs saveCopyContent, which fills preLinkContent, and then
 * hands the dialog to HomeViewManager as a view module. Every action reports an event carrying the
 * clipboard text, rulerStr and preLinkContent, and most actions then dismiss the dialog.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.LogUtils
import com.synerel.sdk.customui.activity.BaseActivity
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DisplayUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.PreferenceUtils
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.LinkTransferModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.ui.activity.TransferLinkActivity
import com.jalsalia.vswxk.main.ui.adapt.BrandListAdapter
import com.jalsalia.vswxk.main.ui.adapt.TransferGoodAdapter
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter
import com.jalsalia.vswxk.main.ui.util.GoodDetailBubbleLocationUtil
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import com.jalsalia.vswxk.utils.ShareCopyUtil

import org.json.JSONObject
import app.res3.SessionUtils
import java.io.Serializable

/**
 * Owns one Dialog and its inflated rootView for its whole life, so each showDialog* call
 * reconfigures the same views instead of building new ones.
 */
class TransferLinkNewDialogV2(val context: Context): View.OnClickListener {
    private var dialog: Dialog? = null
    private var rootView: View? = null
    /**
     * Server-provided rule text, attached as "ruler" to every tracked event; it stays empty when
     * the server config or its urlTransConfig value is absent.
     */
    var rulerStr: String = ""
    private val adCode = "bwvn6ko6"
    private val brandListAdcode = "xf8x6gzh"
    /**
     * Clipboard text stored before the current one, captured by saveCopyContent just before the
     * stored value is overwritten; it stays null until a non-empty clipboard has been saved once.
     */
    var preLinkContent: String? = null
    /**
     * Reads rulerStr before inflating the views, so the value is ready before any show method can
     * track an event.
     */
    init {
        if (MainManager.getServerConfig()?.urlTransConfig!=null){
            MainManager.getServerConfig()?.urlTransConfig!!.value?.let {
                rulerStr = it
            }
        }
        init(context)
    }

    /**
     * Two callbacks, one per button handled in onClick: the right one is the transfer button and
     * the left one is the close button.
     */
    interface ClickListener {
        fun onRightClick(v: View?)
        fun onLeftClick(v: View?)
    }

    /**
     * Fixed, never-null handler: a right click starts the login-gated transfer route and a left
     * click does nothing, so onClick's null checks always pass.
     */
    private val iClickListener: ClickListener? = object : ClickListener {

        override fun onRightClick(v: View?) {
            loginHandle(context)
        }

        override fun onLeftClick(v: View?) {
        }
    }

    /**
     * Builds the jump parameters for the detail page. A blank adCode falls back to the item's own
     * adCode; for example, passing null for an item whose adCode is "x" yields "x", while passing
     * "y" yields "y".
     */
    private fun getMainJumpEntity(
        goodsListItemVo: GoodsListQueryEntity.GoodsListItemVo,
        adCode: String?
    ): MainJumpEntity {
        val entity = MainJumpEntity()
        entity.adCode = if (TextUtils.isEmpty(adCode)) goodsListItemVo.adCode else adCode
        entity.destUrlType = 1
        entity.destUrl = goodsListItemVo.detailUrlApp
        entity.productId = goodsListItemVo.targetId
        entity.whiteImage = goodsListItemVo.whiteImage
        entity.rid = goodsListItemVo.rid
        return entity
    }

    /**
     * If the entity carries a destUrl, that URL is routed as is. Otherwise a landing-list intent
     * is built with a single page parameter and opened without a login check.
     */
    private fun goToCommonGoodsListLandingActivity(view: View,
                                                   rankGoodsId: String,
                                                   entity: CommonPageGoodsListModel.Entity) {
        if (!TextUtils.isEmpty(entity.destUrl)) {
            UrlRouterManager.getInstance().startRoute(context, entity.destUrl)
        } else {
            val intent: Intent = MainController.getCommonGoodsListLandingIntent(view.context)
            val pageParamList: MutableList<CommonGoodsListLandingActivityPresenter.PageParam> =
                ArrayList()
            val pageParam = CommonGoodsListLandingActivityPresenter.PageParam()
            // rankGoodsId must parse as a Long; toLong throws NumberFormatException on blank or
            // non-numeric text, and nothing here catches it.
            pageParam.rankGoodsId = rankGoodsId.toLong()
            pageParam.entry = 1
            pageParam.rankRuleId = entity.rankRuleId
            pageParam.rankRuleType = entity.rankRuleType
            pageParam.adCode = entity.adCode
            pageParam.scene = 9
            pageParamList.add(pageParam)
            // The list is an ArrayList, which is Serializable, so the cast lets it travel as a
            // single extra.
            intent.putExtra("pageParam", pageParamList as Serializable?)
            intent.putExtra("title", entity.goodsListTitle)
            JumpIntentController.pageJumpActorNoLogin(intent, view.context)
        }
    }

    /**
     * Inflates with a null parent because the dialog window becomes the parent; the window width
     * is 80% of the screen, so a 1080 px wide display gives 864 px.
     */
    @SuppressLint("InflateParams")
    private fun init(context: Context) {
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_new_transfer_link_v2, null)
        dialog = Dialog(context, R.style.SessionUI_GenealDialog)
        // The dialog cannot be closed with the back key or an outside touch, so it closes only
        // through dismiss() or the button handlers.
        dialog!!.setCancelable(false)
        val window = dialog!!.window
        window?.let {
            it.setContentView(rootView!!)
            val layoutParams = it.attributes
            val width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
            layoutParams.width = width
            it.attributes = layoutParams

        }
        // Both the close button and the transfer button go through onClick, which tells them apart
        // by view id.
        rootView?.findViewById<View>(R.id.home_dialog_close)?.setOnClickListener(this)
        rootView?.findViewById<View>(R.id.transfer_link_dotransfer)?.setOnClickListener(this)
    }

    /**
     * Opens the link transfer page with "origin" set to "dialog_new"; isNeedLogin asks the router
     * to require a login first.
     */
    private fun loginHandle(context: Context) {
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://main/link_transfer"
        params.isNeedLogin = true
        params.getParamMap()["origin"] = "dialog_new"
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    /**
     * The order of steps matters: the previous stored link is read into preLinkContent before the
     * new clipboard text overwrites it. With an empty clipboard nothing changes, so preLinkContent
     * keeps its earlier value, which may be null.
     */
    private fun saveCopyContent() {
        val clipContent = StringUtils.getClipboardText(context)
        if (!TextUtils.isEmpty(clipContent)) {
            StringUtils.copyText(context, clipContent)
            preLinkContent = PreferenceUtils.getInstance().getString("KEY_APP_TRANSFER_LINK")
            PreferenceUtils.getInstance().putString("KEY_APP_TRANSFER_LINK", clipContent)
        }
    }

    /**
     * With fewer than four items the shadow is hidden for good. Otherwise it starts visible and,
     * each time the scroll state changes, it hides once the last item is fully scrolled into view
     * and shows again once it is not.
     */
    private fun setupListShadow(recylerview: RecyclerView, shadow: View, count: Int) {
        if (count < 4) {
            shadow.visibility = View.GONE
            return
        }
        shadow.visibility = View.VISIBLE
        recylerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (isVisBottom(recyclerView)) {
                    shadow.visibility = View.GONE
                } else {
                    shadow.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Shares only when the title is non-empty. The content and share code are nested under the
     * TRANSFER owner's string form inside extendEventObject. Any exception, including a failed
     * cast when the context is not a BaseActivity, is logged and swallowed.
     */
    private fun shareLink(shareTitle: String?, shareCode: String?) {
        try {
            if (!TextUtils.isEmpty(shareTitle)) {
                val baseSpreadEntity = BaseSpreadEntity()
                baseSpreadEntity.shareTitle = shareTitle
                baseSpreadEntity.shareStyle = 6
                baseSpreadEntity.originid = "33"
                val map: MutableMap<String, String?> = HashMap(4)
                map["content"] = shareTitle
                map["share_code"] = shareCode

                val jsonObject = JSONObject()
                // The result has the shape {"<TRANSFER>": {"content": title, "share_code": code}},
                // with JSONObject building the inner object from the two-entry map.
                jsonObject.put(SHARE_OWNER_ENUM.TRANSFER.toString(), JSONObject(map as Map<*, *>?))
                baseSpreadEntity.extendEventObject = jsonObject.toString()
                baseSpreadEntity.needCheckPermission = false
                MainController.getInstance().startNormalShare(context as BaseActivity?, baseSpreadEntity, "")
            }
        } catch (e: java.lang.Exception) {
            LogUtils.error(
                TransferLinkActivity::class.java,
                e.message
            )
        }
    }

    /**
     * Reveals the ranked brand section under the goods list. It reports a show event, removes the
     * button row's padding and fills a three-column grid with the entity's first items. Its "more"
     * button opens the full ranked list and then dismisses.
     */
    private fun showBrandListView(
        buttonLayout: View,
        brandListRecylerviewLayout: View,
        rootView: View,
        entity: CommonPageGoodsListModel.Entity,
        goodsSum: Int,
        ids: String,
        rankGoodId: String,
    ) {
        val para_link = JsonObject()
        para_link.addProperty("goodsid",ids)
        para_link.addProperty("content",StringUtils.getClipboardText(context))
        para_link.addProperty("ruler",rulerStr)
        para_link.addProperty("previous_content",preLinkContent)
        EventTracker.trackEvent(
            "active_weixiangke_transform_new_rank_show",
            para_link
        )
        // Clears the padding that the no-brand-list path sets, so the brand section sits directly
        // under the buttons.
        buttonLayout.setPadding(0,0,0,0)
        brandListRecylerviewLayout.visibility = View.VISIBLE
        val brandName = rootView.findViewById<TextView>(R.id.brand_list_name)
        val moreBtn: View = rootView.findViewById(R.id.brand_list_more)
        val brandListRecylerview =
            rootView.findViewById<RecyclerView>(R.id.brand_list_recycler_view)
        moreBtn.setOnClickListener {
            goToCommonGoodsListLandingActivity(buttonLayout, rankGoodId, entity)
            val para_link_tap = JsonObject()
            para_link_tap.addProperty("goodsid",ids)
            para_link_tap.addProperty("content",StringUtils.getClipboardText(context))
            para_link_tap.addProperty("ruler",rulerStr)
            para_link_tap.addProperty("previous_content",preLinkContent)
            EventTracker.trackEvent(
                "active_weixiangke_transform_new_rank_more",
                para_link_tap
            )
            dismiss()
        }
        brandName.text = entity.goodsListTitle
        brandListRecylerview.layoutManager = GridLayoutManager(context, 3)
        // The RecyclerView is reused on every call, so the decoration is added only the first time
        // to avoid stacking spacing.
        if (brandListRecylerview.itemDecorationCount == 0) {
            brandListRecylerview.addItemDecoration(BrandListItemDecoration())
        }
        // A null list becomes empty; more than three items are cut to the first three, so five
        // items show items 0 to 2.
        val listItemVoList = entity.list?:emptyList()
        val listGoods =
            if(listItemVoList.size>3) listItemVoList.subList(0,3) else listItemVoList
        val adapter = BrandListAdapter(context)
        // Brand list shares and clicks use brandListAdcode rather than adCode, so they can be told
        // apart from taps in the main goods list.
        adapter.setOnShareClickListener {
            toGoodShare(it,goodsSum,"active_weixiangke_transform_new_rank_share",brandListAdcode)
        }
        adapter.setOnItemClickListener {
            toGoodDetail(it,"active_weixiangke_transform_new_rank_goods_click",brandListAdcode)
        }
        brandListRecylerview.adapter = adapter
        adapter.setData(listGoods)

    }

    /**
     * Registers the goods-mode dialog with HomeViewManager; the update listener receives the item
     * ids, the goods count and this instance.
     */
    private fun showDialogByGoodsDialog(
        goodsSum:Int,
        goodsListItemVos:List<GoodsListQueryEntity.GoodsListItemVo>
    ){
        val module = HomeViewManager.ViewModule<Dialog>()
        module.view = dialog
        module.uCode = SessionUtils.getUcode()
        module.level = 50
        // Sized to the input so the id list is filled without resizing; ids keep the same order as
        // the items.
        val ids:MutableList<String> = ArrayList(goodsListItemVos.size)
        for (vo in goodsListItemVos){
            ids.add(vo.targetId)
        }
        module.viewUpdateListener = GoodsViewUpdateListener(
            ids,
            goodsSum,
            this@TransferLinkNewDialogV2
        )
        HomeViewManager.getInstance().addViewAndShow(module)
    }

    /**
     * Copies the text, shows a tip, stores it as the last transfer link, reports the copy and
     * dismisses. goodsid is sent only when ids is non-empty and num only when it is non-zero, so
     * the plain converted-mode copy sends neither.
     */
    private fun toCopy(content:String,ids:String?="",num:Int =0){

        StringUtils.copyText(context, content)
        ShareCopyUtil.showCopyTip("复制链接成功，快去分享！", adCode, null)
        PreferenceUtils.getInstance().putString("KEY_APP_TRANSFER_LINK", content)
        val para_link_copy = JsonObject()
        if (!TextUtils.isEmpty(ids)) {
            para_link_copy.addProperty("goodsid",ids)
        }
        // Read back from the clipboard after the copy, so it reports what the clipboard holds now
        // rather than the content argument.
        para_link_copy.addProperty("content",StringUtils.getClipboardText(context))
        para_link_copy.addProperty("ruler",rulerStr)
        if (num != 0) {
            para_link_copy.addProperty("num", num)
        }
        para_link_copy.addProperty("previous_content",preLinkContent)
        EventTracker.trackEvent("active_weixiangke_transform_new_copy", para_link_copy)
        dismiss()
    }

    /**
     * Routes to the product detail page first and dismisses second; the event is tracked last,
     * with the clipboard read after dismissal.
     */
    private fun toGoodDetail(vo:GoodsListQueryEntity.GoodsListItemVo,eventName:String,adCode: String?){
        val jump = getMainJumpEntity(vo,adCode)
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_detail"
        params.getParamMap()["jump_params"] = jump
        UrlRouterManager.getInstance().startRoute(context, params)
        dismiss()
        val para_detail = JsonObject()
        para_detail.addProperty("goodsid",vo.targetId)
        para_detail.addProperty("content",StringUtils.getClipboardText(context))
        para_detail.addProperty("ruler",rulerStr)
        para_detail.addProperty("previous_content",preLinkContent)
        EventTracker.trackEvent(
            eventName,
            para_detail
        )
    }

    /**
     * Opens the product share page with the item's id, landing URL, price, commission and rid, and
     * a fixed entryId of "0". num reports the whole transfer's goods count, not the item's
     * position.
     */
    private fun toGoodShare(vo:GoodsListQueryEntity.GoodsListItemVo,num:Int,eventName:String,adCode: String?){
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_share"
        params.getParamMap()["productId"] = vo.targetId
        params.getParamMap()["landUrl"] = vo.detailUrlApp
        params.getParamMap()["goodsPrice"] = vo.vipPrice
        params.getParamMap()["commission"] = vo.commission
        params.getParamMap()["entryId"] = "0"
        params.getParamMap()["adCode"] = adCode
        params.getParamMap()["rid"] = vo.rid
        UrlRouterManager.getInstance().startRoute(context, params)
        dismiss()
        val para_share = JsonObject()
        para_share.addProperty("goodsid",vo.targetId)
        para_share.addProperty("num",num)
        para_share.addProperty("content",StringUtils.getClipboardText(context))
        para_share.addProperty("ruler",rulerStr)
        para_share.addProperty("previous_content",preLinkContent)
        EventTracker.trackEvent(
            eventName,
            para_share
        )
    }

    /**
     * Starts a share of content, but what is re-copied and stored is the current clipboard text,
     * not content. num defaults to 0 and is always sent, unlike in toCopy.
     */
    private fun toShareLink(content:String,num:Int = 0,shareCode: String?){
        shareLink(content, shareCode)
        val clipContent = StringUtils.getClipboardText(context)
        StringUtils.copyText(context, clipContent)
        PreferenceUtils.getInstance().putString("KEY_APP_TRANSFER_LINK", clipContent)
        val paras_share = JsonObject()
        paras_share.addProperty("content",StringUtils.getClipboardText(context))
        paras_share.addProperty("ruler",rulerStr)
        paras_share.addProperty("num",num)
        paras_share.addProperty("previous_content",preLinkContent)
        EventTracker.trackEvent("active_weixiangke_transform_goods_share", paras_share)
        dismiss()
    }

    /**
     * Safe to call repeatedly or before showing; it dismisses only a dialog that exists and is
     * showing.
     */
    fun dismiss() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Requires a LinearLayoutManager (or a subclass); any other manager fails the cast. Returns
     * true only when something is laid out, the last visible position is the final item and
     * scrolling has stopped. For example, with 10 items, last visible 9 and an idle state, the
     * result is true.
     */
    fun isVisBottom(recyclerView: RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        //屏幕中最后一个可见子项的position
        val lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()
        //当前屏幕所看到的子项个数
        val visibleItemCount = layoutManager.getChildCount()
        //当前RecyclerView的所有子项个数
        val totalItemCount = layoutManager.getItemCount()
        //RecyclerView的滑动状态
        val state = recyclerView.scrollState
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE) {
            return true
        }
        return false
    }

    /**
     * Both branches run the listener, then close the dialog if it is showing, then track. The
     * close branch also reports the goods ids left on the button's tag.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.transfer_link_dotransfer -> {
                if (iClickListener != null) {
                    iClickListener.onRightClick(v)
                }
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                EventTracker.trackEvent("active_weixiangke_transform_new_to")
            }

            R.id.home_dialog_close -> {
                if (iClickListener != null) {
                    iClickListener.onLeftClick(v)
                }
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                val para_close = JsonObject()
                // showDialogByGoods stores the comma-joined ids on the close button's tag; with no
                // tag, or a tag that is not a String, an empty goodsid is sent.
                para_close.addProperty("goodsid",v.tag?.let { it as? String? } ?: "")
                para_close.addProperty("content",StringUtils.getClipboardText(context))
                para_close.addProperty("ruler",rulerStr)
                para_close.addProperty("previous_content",preLinkContent)
                EventTracker.trackEvent(
                    "active_weixiangke_transform_new_close",
                    para_close
                )
            }
        }
    }

    /**
     * Shows the dialog directly, and only if it is not already showing; the showDialog* methods go
     * through HomeViewManager instead of calling this.
     */
    fun show() {
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }

    /**
     * A null model returns before the clipboard is touched. Otherwise the clipboard is saved
     * first, then the converted-text view is set up and handed to HomeViewManager.
     */
    fun showDialog(transferModel: LinkTransferModel?) {
        if (transferModel == null) {
            return
        }
        saveCopyContent()
        if (rootView == null) {
            return
        }
        rootView!!.findViewById<ConstraintLayout>(R.id.transfer_link_layout).setBackgroundResource(R.drawable.bg_corner24_white)
        val buttonLayout = rootView!!.findViewById<View>(R.id.button_layout)
        buttonLayout.visibility = View.VISIBLE
        rootView!!.findViewById<View>(R.id.transfer_link_content_layout).visibility =
            View.VISIBLE
        rootView!!.findViewById<View>(R.id.transfer_link_detail).visibility = View.VISIBLE
        rootView!!.findViewById<View>(R.id.transfer_link_success_tips).visibility = View.VISIBLE
        val copyBtn = rootView!!.findViewById<Button>(R.id.transfer_link_result_docopy)
        val shareBtn = rootView!!.findViewById<TextView>(R.id.transfer_link_doshare)
        val transferLinkContent = rootView!!.findViewById<TextView>(R.id.transfer_link_content)
        // The transfer button is hidden, so onClick can only be reached here through the close
        // button.
        rootView!!.findViewById<View>(R.id.transfer_link_dotransfer).visibility = View.GONE
        transferLinkContent.text = transferModel.content
        // The view roles are crossed here: the button with the copy id is labelled as share and
        // shares, while the button with the share id is labelled as copy and copies.
        copyBtn.text = "立即分享"
        copyBtn.visibility = View.VISIBLE
        copyBtn.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                toShareLink(transferModel.content,num = 0,shareCode = transferModel.shareCode)
            }
        })
        shareBtn.visibility = View.VISIBLE
        shareBtn.text = "一键复制"
        shareBtn.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                toCopy(transferModel.content)
            }
        })
        // Opens the same login-gated transfer route as loginHandle, then tracks and dismisses.
        val detailView = rootView!!.findViewById<View>(R.id.transfer_link_detail)
        detailView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                val params = UrlRouterParams()
                params.pageUrl = "wxkrouter://main/link_transfer"
                params.isNeedLogin = true
                params.getParamMap()["origin"] = "dialog_new"
                UrlRouterManager.getInstance().startRoute(context, params)
                EventTracker.trackEvent("active_weixiangke_transform_new_view")
                dismiss()
            }
        })
        val module = HomeViewManager.ViewModule<Dialog>()
        module.view = dialog
        module.uCode = SessionUtils.getUcode()
        module.level = 50
        // Only the show callback reports an event, and it reads the clipboard at show time;
        // dismissal reports nothing here.
        module.viewUpdateListener = object : HomeViewManager.OnViewUpdateListener<Dialog?> {
            override fun onViewDismiss(module: Dialog?) {}

            override fun onViewShow() {
                val para_success_show = JsonObject()
                para_success_show.addProperty("content",StringUtils.getClipboardText(context))
                para_success_show.addProperty("ruler",rulerStr)
                para_success_show.addProperty("previous_content",preLinkContent)
                EventTracker.trackEvent(
                    "active_weixiangke_transform_new_success_show",
                    para_success_show
                )
            }
        }
        HomeViewManager.getInstance().addViewAndShow(module)
    }

    /**
     * Does nothing when the list is empty or the views are missing. The buttons are chosen by the
     * item count, the coupon state and isMultiType. The brand section appears only when the entity
     * has list items. Either way the dialog is then registered through showDialogByGoodsDialog.
     */
    @SuppressLint("SetTextI18n")
    fun showDialogByGoods(
        goodsListItemVos: List<GoodsListQueryEntity.GoodsListItemVo>,
        entity: CommonPageGoodsListModel.Entity?,
        linkTransferModel: LinkTransferModel
    ) {
        if (goodsListItemVos.isNotEmpty() && rootView != null) {
            saveCopyContent()
            if (rootView == null) {
                return
            }
            val transferLinkLayout = rootView!!.findViewById<ConstraintLayout>(
                R.id.transfer_link_layout
            )
            val goodsRecyclerView = rootView!!.findViewById<RecyclerView>(
                R.id.transfer_goods_recylerview
            )
            val successTitle = rootView!!.findViewById<TextView>(
                R.id.transfer_link_success_title
            )
            rootView!!.findViewById<View>(R.id.transfer_link_dotransfer).visibility = View.GONE
            rootView!!.findViewById<View>(R.id.transfer_link_success_tips).visibility = View.VISIBLE
            // Only the exact string "1" counts as multi type; null or any other value takes the
            // single-link title and, further down, the single-item button set.
            if (linkTransferModel.isMultiType == "1") {
                successTitle.text = "检测到复制的链接包含以下商品"
            } else {
                successTitle.text = "检测到复制的悦购/悦推链接"
            }
            val shadow = rootView!!.findViewById<View>(
                R.id.transfer_goods_shadow
            )
            val layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL, false
            )
            transferLinkLayout.setBackgroundResource(R.drawable.bg_corner24_white_top)
            goodsRecyclerView.layoutManager = layoutManager
            // The main goods list decides the shadow by its own size, so four or more goods turn
            // on the scroll-driven shadow.
            setupListShadow(goodsRecyclerView, shadow, goodsListItemVos.size)
            val adapter = TransferGoodAdapter(context, adCode)
            adapter.buttonClickListener = { vo: GoodsListQueryEntity.GoodsListItemVo ->
                toGoodShare(vo,linkTransferModel.goodsSum,"active_weixiangke_transform_goods_share",adCode)
            }
            adapter.itemClickListener = { vo: GoodsListQueryEntity.GoodsListItemVo ->
                toGoodDetail(vo,"active_weixiangke_transform_goods_view",adCode)
            }
            goodsRecyclerView.adapter = adapter
            adapter.setData(goodsListItemVos)
            val brandListRecyclerviewLayout = rootView!!.findViewById<View>(R.id.transfer_brand_list_layout)
            val shareBtn = rootView!!.findViewById<TextView>(R.id.transfer_link_doshare)
            val copyBtn = rootView!!.findViewById<TextView>(R.id.transfer_link_result_docopy)
            val createGiftPrice = rootView!!.findViewById<View>(R.id.btn_create_gift_price)
            val layoutCreateGiftPriceBubble = rootView!!.findViewById<View>(R.id.layout_create_gift_price_bubble)
            shareBtn.visibility = View.VISIBLE
            copyBtn.visibility = View.VISIBLE
            // The ids keep the item order, so targets "11" and "22" become "11,22", which is used
            // both as the event goodsid and as the close button's tag.
            val ids = goodsListItemVos.map { t->t.targetId }
            val goodsListString = TextUtils.join(",", ids)
            // True when the entity is null, its list is null or its list is empty; only false
            // guarantees a non-null entity with items.
            val isListNull = entity?.list == null || entity.list?.isEmpty() == true
            // 返回第一个单品优惠券数据
            val couponResult = goodsListItemVos.getOrNull(0)?.giftCouponTip
            // There are three button setups: one item with a usable coupon, one item without, and
            // several items.
            if (goodsListItemVos.size == 1) {
                if (couponResult != null && couponResult.canUse) {
                    // The click lambda captures this var and reads it at click time, so it reports
                    // the bubble text assigned further down rather than this empty start value.
                    var contentText = ""
                    // With a coupon, the coupon entry takes the share-id button's place, leaving
                    // the copy-id button as the only other action.
                    shareBtn.visibility = View.GONE
                    createGiftPrice.visibility = View.VISIBLE
                    createGiftPrice.setOnClickListener {
                        JumpIntentController.pageJumpActor(
                            MainController.CordovaH5ActivityBuilder(
                                createGiftPrice.context,
                                couponResult.url
                            )
                                .setSupportShare("0")
                                .build().intent,
                            createGiftPrice.context
                        )
                        val map = JsonObject()
                        map.addProperty("ucode", SessionUtils.getUcode())
                        map.addProperty("goodsid", goodsListItemVos.getOrNull(0)?.targetId)
                        map.addProperty("referrer", "transfer")
                        map.addProperty("tag", if (!TextUtils.isEmpty(couponResult.desc)) 1 else 0)
                        map.addProperty("tag_content", contentText)
                        map.addProperty("result", couponResult.url)
                        EventTracker.trackEvent("active_weixiangke_lijin_entry_click", map)
                        dismiss()
                    }
                    if (!TextUtils.isEmpty(couponResult.desc)) {
                        val layoutText =
                            layoutCreateGiftPriceBubble.findViewById<TextView>(R.id.layout_create_content)
                        val layoutLine =
                            layoutCreateGiftPriceBubble.findViewById<View>(R.id.ic_gift_price_arrow)
                        layoutText.text = ViewUtils.getFormatColorText(
                            couponResult.desc,
                            couponResult.placeholders,
                            ContextCompat.getColor(BaseApplication.getAppContext(), R.color.c_ffffff)
                        )
                        (context as? BaseCommonActivity)?.let {
                            // The bubble is positioned only for a BaseCommonActivity context that
                            // has a lifecycle; for other contexts it keeps its layout visibility.
                            // The callback acts only while the dialog is showing.
                            it.lifecycle?.let {
                                GoodDetailBubbleLocationUtil.getMarginOffset(
                                    createGiftPrice,
                                    layoutCreateGiftPriceBubble,
                                    it,
                                    DisplayUtils.dpToPx(9),
                                    true
                                ) { first, second->

                                    if (dialog?.isShowing == true){
                                        // When both offsets are present the bubble is shown and
                                        // padded by them. If either is null the inner or outer let
                                        // yields null, so the elvis branch hides the bubble.
                                        first?.let { it1 ->
                                            second?.let { t2 ->
                                                layoutCreateGiftPriceBubble.visibility = View.VISIBLE
                                                layoutCreateGiftPriceBubble.setPadding(it1,0,0,0)
                                                layoutLine.setPadding(t2,0,0,0)
                                            }
                                        }?:let {
                                            layoutCreateGiftPriceBubble.visibility = View.GONE
                                        }
                                    }

                                }
                            }
                        }
                        // Set right away from the formatted text, before the asynchronous
                        // placement callback runs, so both the exposure event below and later
                        // clicks see the bubble text.
                        contentText = layoutText.text.toString()
                    } else {
                        layoutCreateGiftPriceBubble.visibility = View.GONE
                    }
                    if (linkTransferModel.isMultiType != "1") {
                        //单品模式
                        //复制按钮->分享按钮  分享赚钱
                        copyBtn.text = "分享赚¥" + goodsListItemVos[0].commission
                        copyBtn.setOnClickListener {
                            toGoodShare(goodsListItemVos[0],linkTransferModel.goodsSum,"active_weixiangke_transform_goods_share",adCode)
                        }
                    } else {
                        //混合模式
                        //复制全部链接 -> 一键复制
                        copyBtn.text = "一键复制"
                        copyBtn.setOnClickListener {
                            // Mixed mode copies the whole converted content and reports every id
                            // and the total goods count.
                            toCopy(linkTransferModel.content, goodsListString, linkTransferModel.goodsSum)
                        }

                    }
                    // The exposure event fires once during setup, whenever a usable coupon exists,
                    // whether or not the bubble ends up visible.
                    val map = JsonObject()
                    map.addProperty("ucode", SessionUtils.getUcode())
                    map.addProperty("goodsid", goodsListItemVos.getOrNull(0)?.targetId)
                    map.addProperty("referrer", "transfer")
                    map.addProperty("tag", if (!TextUtils.isEmpty(couponResult.desc)) 1 else 0)
                    map.addProperty("tag_content", contentText)
                    EventTracker.trackEvent("active_weixiangke_lijin_entry_expose", map)

                } else {
                    // Without a coupon, single mode uses the copy-id button to share and the
                    // share-id button to open the detail page. Mixed mode uses the share-id button
                    // to share and the copy-id button to copy.
                    if (linkTransferModel.isMultiType != "1") {
                        copyBtn.text = "分享赚¥" + goodsListItemVos[0].commission
                        copyBtn.setOnClickListener {
                            toGoodShare(goodsListItemVos[0],linkTransferModel.goodsSum,"active_weixiangke_transform_goods_share",adCode)
                        }
                        shareBtn.text = "查看商品"
                        shareBtn.setOnClickListener { toGoodDetail(goodsListItemVos[0],"active_weixiangke_transform_goods_view",adCode) }
                    } else {
                        shareBtn.text = "分享赚¥" + goodsListItemVos[0].commission
                        copyBtn.text = "一键复制"
                        shareBtn.setOnClickListener {
                            toGoodShare(goodsListItemVos[0],linkTransferModel.goodsSum,"active_weixiangke_transform_goods_share",adCode)
                        }
                        copyBtn.setOnClickListener {
                            toCopy(linkTransferModel.content,goodsListString,linkTransferModel.goodsSum)
                        }
                    }
                }
            } else {
                // With several items, the copy-id button copies all links and the share-id button
                // shares the converted content, reporting the total goods count.
                copyBtn.text = "复制全部链接"
                shareBtn.text = "立即分享"
                shareBtn.setOnClickListener {
                    toShareLink(linkTransferModel.content,linkTransferModel.goodsSum,linkTransferModel.shareCode)
                }
                copyBtn.setOnClickListener {
                    toCopy(linkTransferModel.content, goodsListString, linkTransferModel.goodsSum)
                }
            }
            val homeDialogClose = rootView?.findViewById<View>(R.id.home_dialog_close)
            homeDialogClose?.tag = goodsListString
            val buttonLayout = rootView!!.findViewById<View>(R.id.button_layout)
            // Without brand items the section is hidden, the rounded background covers the whole
            // dialog and the button row gets 16 dp of bottom padding in its place.
            if (isListNull){
                brandListRecyclerviewLayout.visibility = View.GONE
                transferLinkLayout.setBackgroundResource(R.drawable.bg_corner24_white)
                buttonLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(16))
                showDialogByGoodsDialog(linkTransferModel.goodsSum,goodsListItemVos)
            }else{
                // entity!! holds because isListNull was false; the first item's id is used as the
                // ranked list's rankGoodsId, so it must be numeric.
                showBrandListView(
                    buttonLayout,brandListRecyclerviewLayout, rootView!!, entity!!,
                    linkTransferModel.goodsSum, goodsListString, goodsListItemVos[0].targetId
                )
                showDialogByGoodsDialog(linkTransferModel.goodsSum,goodsListItemVos)
            }
        }
    }

    /**
     * The pre-conversion state: it shows the raw content and the transfer button and hides both
     * result buttons. A tap on transfer goes through onClick to the login-gated route.
     */
    fun showDialogByNormal(content: String?) {
        saveCopyContent()
        if (rootView == null) {
            return
        }
        rootView!!.findViewById<View>(R.id.transfer_link_content_layout).visibility =
            View.VISIBLE
        val contentView = rootView!!.findViewById<TextView>(R.id.transfer_link_content)
        rootView!!.findViewById<View>(R.id.transfer_link_dotransfer).visibility = View.VISIBLE
        // The result buttons may be visible from an earlier call on the same views, so they are
        // hidden explicitly here.
        rootView!!.findViewById<View>(R.id.transfer_link_result_docopy).visibility = View.GONE
        rootView!!.findViewById<View>(R.id.transfer_link_doshare).visibility = View.GONE
        contentView.text = content
        val module = HomeViewManager.ViewModule<Dialog>()
        module.view = dialog
        module.uCode = SessionUtils.getUcode()
        module.level = 50
        module.viewUpdateListener = NormalViewUpdateListener()
        HomeViewManager.getInstance().addViewAndShow(module)
    }
}
