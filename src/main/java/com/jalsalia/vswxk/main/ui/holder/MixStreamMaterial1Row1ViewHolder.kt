/*
 * Binds one mixed-stream material card and turns taps on it into sharing, navigation, image
 * preview or a detail dialog. The card shows a description, a recommend reason, a row of
 * thumbnails, commission tips and an optional remote background. onBindView stores the item and
 * adapter position in fields; the click handlers, doExpose and the background callback all read
 * them back, so they act on whatever item was bound last. Subclasses change the card through
 * layoutId, getTargetMaterialItemView and getImageSize, and the thumbnail count is capped at 3 for
 * the two RowN holders and at 1 otherwise. Sharing goes through the companion's share and
 * ShareCallback, and each user action also logs a tracking event with ad code, material id, rule
 * id and any ext data.
 */
package com.jalsalia.vswxk.main.ui.holder

import share.agent.ShareAgent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.widget.MaterialItemDialog
import app.config.PermissionConfig
import app.image.FrescoHelper
import image.ImageLoader
import app.image.ImageSuccessListener
import app.image.ImageLoadListener
import app.poster.ShareMaterialManager
import res.R
import share.ShareInfoV2Api
import app.gson.GsonHolder
import app.gson.HandlerUtils

open class MixStreamMaterial1Row1ViewHolder : AbsMixStreamViewHolder<MixStreamMaterialItem>, View.OnClickListener {

    /**
     * When false, bgImg is ignored and the card keeps the background captured from its first bind.
     */
    protected var isUseTopImageBg = true

    override fun initView(view: View) {
        // Clears any bound item so the handlers return early until onBindView runs.
        data = null
        DensityUtils.scaleViewTreeByColumns(view, 375, false)
        // Caches the views listed in viewIds so onBindView can fetch them through getCacheViews
        // and findViewById instead of searching the tree on every bind.
        cacheViews(view, viewIds)
    }

    constructor(context: Context, view: View) : super(context, view)

    /**
     * This path always inflates layout_mix_stream_material_1_1, whatever layoutId a subclass
     * returns; only onCreateView uses layoutId.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(R.layout.layout_mix_stream_material_1_1, parent, false)) {
        initView(itemView)
    }

    /**
     * Each branch passes its own click code to clickCp: "1" for share, "0" for the style button,
     * "2" for a thumbnail (through startPreviewImageActivity) and "3" for the detail dialog.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.share) {
            // Taps before a bind, or on an item without materialItem, are ignored and nothing is
            // logged.
            val item = if (data != null) data!!.materialItem else null
            item ?: return
            doShare(item, v)
            clickCp(item, "1")
        } else if (id == R.id.img_style) {
            val item = if (data != null) data!!.materialItem else null
            item ?: return
            var ctx = context
            // The material page is routed only from MainActivity; in any other context the tap
            // does nothing and logs nothing.
            if (ctx is MainActivity) {
                val urlParams = UrlRouterParams()
                urlParams.pageUrl = "wxkrouter://main/material"
                urlParams.paramMap.put("mix_stream_first_pos", true)
                urlParams.paramMap.put("module", item.module)
                UrlRouterManager.getInstance().startRoute(ctx, urlParams)
                clickCp(item, "0")
            }
        } else if (id == R.id.item_target_material_pic_thumb) {
            // The tag is the thumbnail index stored by bindTargetMaterialItems; it is passed on to
            // the preview as the starting position.
            val objIndex = v.getTag(R.id.item_target_material_pic_thumb_tag)
            if (objIndex is Int) {
                startPreviewImageActivity(objIndex)
            }
        } else {
            // Every other id, such as the card root or the delete button, lands here; the check
            // keeps a second dialog from opening while the previous one is still showing.
            if (floatDlg != null && floatDlg!!.isDialogShowing())
                return

            val item = if (data != null) data!!.materialItem else null
            item ?: return
            val showType = item.showType
            // Only showType 0, 1 or 2 opens the dialog; any other value does nothing and logs no
            // click.
            if (showType in 0..2) {
                val dlg = MaterialItemDialog(context)
                dlg.setSourceId(entranceInfo)
                dlg.show(item)
                floatDlg = dlg
                clickCp(item, "3")
            }
        }
    }

    /**
     * Set by onBindView and read by every handler and event builder in this class.
     */
    protected var data: MixStreamMaterialItem? = null

    private var floatDlg: MaterialItemDialog? = null

    /**
     * Captured once from the first bound rootView so later binds can restore it; defaultBgSaved
     * marks the capture even when the captured background is null.
     */
    private var defaultBg: Drawable? = null

    private var defaultBgSaved = false

    open var layoutId = R.layout.layout_mix_stream_material_1_1

    /**
     * Zero-based adapter position; events send it as ads_id pos + 1, so position 0 is logged as 1.
     */
    protected var pos = 0

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val itemView = inflater.inflate(layoutId, parent, false)
        initView(itemView)
        return itemView
    }

    override fun onBindView(data: MixStreamMaterialItem, position: Int, view: View) {
        val item = data
        this.data = item
        this.pos = position
        // data and pos are already updated when this returns, but the views keep whatever the
        // previous bind left in them.
        val itemMaterial = item.materialItem ?: return
        // A tap on the card body falls through to onClick's final branch, which opens the detail
        // dialog.
        view.setOnClickListener(this)
        val cacheViews = getCacheViews(view)
        val decTv = findViewById(cacheViews, R.id.material_desc) as TextView?
        val reasonTv = findViewById(cacheViews, R.id.private_material_reason) as TextView?
        val bestCommission = view.findViewById<TextView>(R.id.best_commission)
        val delBtn = findViewById(cacheViews, R.id.btn_del_material)
        delBtn?.setOnClickListener(this)
        val share = findViewById(cacheViews, R.id.share)
        share?.setOnClickListener(this)

        val imgStyle = findViewById(cacheViews, R.id.img_style)
        imgStyle?.setOnClickListener(this)

        val feedTip = findViewById(cacheViews, R.id.top_bar_layout) as TextView?
        feedTip?.text = itemMaterial.moduleName

        val reason = itemMaterial.actLogoContent
        if (reasonTv != null) {
            if (!reason.isNullOrEmpty()) {
                reasonTv.text = reason
                reasonTv.visibility = View.VISIBLE
                // The height is computed on first use and kept in the companion, so all holders
                // share it; 0 means not yet computed.
                if (recommendReasonHeight == 0) {
                    recommendReasonHeight = DensityUtils.scaleIntToPx(23f, 351)
                }
                AndroidUtils.setViewSize(reasonTv, Int.MAX_VALUE, recommendReasonHeight)
            } else {
                // Hiding the view and setting its height to 0 frees the row's space while keeping
                // it in the layout.
                reasonTv.visibility = View.INVISIBLE
                reasonTv.text = ""
                AndroidUtils.setViewSize(reasonTv, Int.MAX_VALUE, 0)
            }
        }
        // Falls back from sellingPoint to shareText; if both are null or empty the description
        // view is hidden.
        var desc = itemMaterial.sellingPoint
        if (desc.isNullOrEmpty()) desc = itemMaterial.shareText
        if (desc.isNullOrEmpty()) {
            if (decTv != null) decTv.visibility = View.GONE
        } else {
            if (decTv != null) decTv.visibility = View.VISIBLE
            decTv?.text = desc
        }
        val vos = itemMaterial.targetMaterialItems
        if (vos != null) {
            // The count is capped by the list size, so vos.get(index) stays in range; e.g. five
            // target items give 3 in a RowN holder and 1 here.
            val tSize: Int = item.getMaxTargetMaterialItemSize()
            for (index in 0 until tSize) {
                val tVo = vos.get(index)
                // The base version returns R.id.img1 for every index.
                val tView = getTargetMaterialItemView(view, index)
                tView.layoutParams.width = getImageSize()
                tView.layoutParams.height = getImageSize()
                bindTargetMaterialItems(tView, index, tVo)
            }
        }
        if (bestCommission != null) {
            val itemType = itemMaterial.contentType
            // Best-commission tips are shown only for content type 5 or 0, and only when the tips
            // text is not empty.
            if (itemType == 5.toShort() || itemType == 0.toShort()) {
                if (itemMaterial.bestCommissionTips.isNullOrEmpty()) {
                    bestCommission.visibility = View.GONE
                } else {
                    bestCommission.visibility = View.VISIBLE
                    bestCommission.text = itemMaterial.bestCommissionTips
                }
            } else {
                bestCommission.visibility = View.GONE
            }
        }
        val bg = findViewById(cacheViews, R.id.rootView)
        if (bg != null && !defaultBgSaved) {
            defaultBg = bg.background
            defaultBgSaved = true
        }
        // The default is restored before any new image loads, so a recycled card never keeps the
        // previous item's background.
        bg?.background = defaultBg
        val bgImg = itemMaterial.bgImg
        if (!bgImg.isNullOrEmpty() && isUseTopImageBg) {
            // The load is asynchronous; BackgroundLoader checks on completion whether the holder
            // still shows the same item.
            FrescoHelper.urlRequest(itemMaterial.bgImg)
                    .asBitmap()
                    .listener(BackgroundLoader(bg, this))
                    .create()
                    .fetch()
        }
    }

    /**
     * Loads the thumbnail at getImageSize in both dimensions, tags it with its index for onClick,
     * and shows either the status or the commission text from getCommissionTipsText, hiding the
     * tips view when that text is null or empty.
     */
    protected open fun bindTargetMaterialItems(view: View, idx: Int, item: AdpShareContentModel.ShareTargetMaterialVO) {
        val imgUrl = item.picThumb
        val simpleDraweeView = view.findViewById<View>(R.id.item_target_material_pic_thumb) as SimpleDraweeView

        FrescoHelper.urlRequest(imgUrl)
                .options()
                .resize(getImageSize(), getImageSize(), false)
                .build()
                .into(simpleDraweeView)

        simpleDraweeView.setTag(R.id.item_target_material_pic_thumb_tag, idx)
        simpleDraweeView.setOnClickListener(this)
        val tips = view.findViewById<TextView>(R.id.item_target_material_commission_tips)

        if (tips != null) {
            val tipsStr = getCommissionTipsText(item)
            if (tipsStr.isNullOrEmpty()) {
                tips.visibility = View.GONE
            } else {
                tips.text = tipsStr
                tips.visibility = View.VISIBLE
            }
        }
    }

    /**
     * item is captured when the loader is created; onSuccess applies the bitmap only if
     * holder.data is still that same instance, so a late image never lands on a card that has
     * since been rebound.
     */
    internal class BackgroundLoader(private val view: View?, private val holder: MixStreamMaterial1Row1ViewHolder) : ImageSuccessListener() {

        private val item = holder.data

        override fun onSuccess(result: ImageLoadListener.ImageResult?) {

            if (view != null && holder.data === item) {
                val resource = holder.context.resources
                val bmp = result?.bitmap
                // The background gets a mutable ARGB_8888 copy of the loaded bitmap, not the
                // bitmap the loader returned.
                val copy = bmp?.copy(Bitmap.Config.ARGB_8888, true)
                var bg = BitmapDrawable(resource, copy)
                view.background = bg
            }
        }

        /**
         * On failure the card keeps the default background set in onBindView.
         */
        override fun onFailure() {}
    }

    /**
     * Logs the card's exposure; any exception while building or sending the event is logged and
     * swallowed.
     */
    override fun doExpose() {
        val item = if (data != null) data!!.materialItem else null
        item ?: return
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", this.adCode)
            jsonObject.addProperty("material_id", item.id)
            // A missing rule id is sent as an empty string.
            val ruleId = this.data?.__ruleId ?: ""
            jsonObject.addProperty("rule_id", ruleId)
            jsonObject.addProperty("ads_id", pos + 1)
            jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType())
            if (this.data?.extData != null) {
                // extData is serialized with Gson and parsed back so it nests as a JSON object
                // rather than as a string.
                jsonObject.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(this.data?.extData)))
            }
            EventTracker.logActivityWithParam("active_weixiangke_home_activity_material_expose", jsonObject)
        } catch (e: Exception) {
            Log.e(MixStreamMaterial1Row1ViewHolder::class.java.simpleName, "doExpose", e)
        }

    }

    /**
     * Content type 2 shares at once; other types need storage permission when the context is a
     * BaseCommonActivity, and if it is missing this call only starts the permission request. A
     * context that is not a BaseCommonActivity gets the VIP login screen.
     */
    protected open fun doShare(materialItem: MixStreamMaterialItem.MaterialItem, view: View) {
        if (materialItem.contentType == 2.toShort()) {
            share(context, materialItem, entranceInfo)
        } else {
            val context = context
            if (context is BaseCommonActivity) {

                // 检查权限。
                if (context.needCheckPermission(PermissionConfig.storagePermissions)) {
                    context.setRequestPermissionArray(PermissionConfig.storagePermissions)
                    context.startValidatePermission()
                } else {
                    share(context, materialItem, entranceInfo)
                }
            } else {
                LoginController.getInstance().startVipLoginActivity(context)
            }
        }
        // The click event is logged on every path, including when only a permission request or
        // login was started.
        val jsonObject = JsonObject().apply {
            addProperty("ad_code", this@MixStreamMaterial1Row1ViewHolder.adCode)
            addProperty("content_type", materialItem.contentType)
            addProperty("entry_id", 0)
            addProperty("click", 0)
            addProperty("material_id", materialItem.id)
        }
        val ruleId = this.data?.__ruleId ?: ""
        jsonObject.addProperty("rule_id", ruleId)
        jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType())
        if (this.data?.extData != null) {
            jsonObject.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(this.data?.extData)))
        }
        CpTracker.logEventWithParams("active_weixiangke_material_one_click_share_click", jsonObject)
    }

    /**
     * Returns the status name for any target whose status is set and not NORMAL; otherwise
     * commission tips only when the card's content type is 7 or 1 and showCommissionTips is 1.
     * Example: status NORMAL, type 7, flag 1 gives commissionTips; type 5 gives null; with no
     * bound item the type is -1, which also gives null.
     */
    protected fun getCommissionTipsText(item: AdpShareContentModel.ShareTargetMaterialVO): String? {
        val itemType: Short = if (data != null && data!!.materialItem != null) data!!.materialItem.contentType else -1
        if (!item.status.isNullOrEmpty() && "NORMAL" != item.status) {
            return item.statusName
        }
        if (itemType != 7.toShort() && itemType != 1.toShort() || item.showCommissionTips != 1) {
            return null
        }
        return item.commissionTips
    }

    /**
     * 获取视图。
     */
    protected open fun getTargetMaterialItemView(layout: View, index: Int): View {
        return layout.findViewById(R.id.img1)
    }

    /**
     * 图片大小。
     */
    protected open fun getImageSize(): Int {
        // Thumbnail edge length, used for both the layout params and the image resize.
        return AndroidUtils.dipToPxApplication(106f)
    }

    protected fun MixStreamMaterialItem.getMaxTargetMaterialItemSize(): Int {
        val holder = this@MixStreamMaterial1Row1ViewHolder
        // The RowN holders show up to three thumbnails and every other holder shows one; with no
        // material item or target list the result is 0, so no thumbnails are bound.
        val size = if (holder is MixStreamMaterial1RowNViewHolder || holder is MixStreamMaterial1RowNViewHolderV2) 3 else 1
        val targetMaterialItems = if (materialItem != null) materialItem.targetMaterialItems else null
        return targetMaterialItems?.size?.coerceAtMost(size) ?: 0
    }

    /**
     * Shared click logger; click is the code chosen in onClick, and failures are logged and
     * swallowed.
     */
    private fun clickCp(materialItem: MixStreamMaterialItem.MaterialItem, click: String) {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", this.adCode)
            jsonObject.addProperty("material_id", materialItem.id)
            val ruleId = this.data?.__ruleId ?: ""
            jsonObject.addProperty("rule_id", ruleId)
            jsonObject.addProperty("click", click)
            jsonObject.addProperty("ads_id", pos + 1)
            jsonObject.addProperty("entrance_info", entranceInfo)
            jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType())
            if (this.data?.extData != null) {
                jsonObject.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(this.data?.extData)))
            }

            EventTracker.logActivityWithParam("active_weixiangke_home_activity_material_click", jsonObject)
        } catch (e: Exception) {
            Log.e(MixStreamMaterial1Row1ViewHolder::class.java.simpleName, "clickCp", e)
        }
    }

    private fun startPreviewImageActivity(position: Int) {
        val item = if (data != null) data!!.materialItem else null
        item ?: return
        val contentType = item.contentType


        // The flags are set on the bound item itself before it is handed to previewImage.
        item._isFromMixStream = true
        item._isFromList = false


        ShareMaterialManager.getInstance().previewImage(context, item, position, contentType.toInt(), entranceInfo)


        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", this.adCode)
        jsonObject.addProperty("image_url", item.materialIconUrl)
        jsonObject.addProperty("entry_id", 0)
        jsonObject.addProperty("material_id", item.id)
        val ruleId = this.data?.__ruleId ?: ""
        jsonObject.addProperty("rule_id", ruleId)
        if (this.data?.extData != null) {
            jsonObject.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(this.data?.extData)))
        }
        jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType())
        CpTracker.logEventWithParams("active_weixiangke_material_image_list_click", jsonObject)

        // Besides the image-list event above, the generic click event is logged with code "2".
        clickCp(item, "2")
    }

    companion object {
        /**
         * Ids cached per item view by initView for lookup in onBindView.
         */
        private val viewIds = intArrayOf(R.id.material_desc,  // 文案
                R.id.private_material_reason,  // 推荐理由
                R.id.btn_del_material,  // 私密素材删除按钮
                R.id.share,  // 分享
                R.id.img_style,  // 横版 or 竖版
                R.id.top_bar_layout,  // 顶栏
                R.id.rootView,  // 根视图
                R.id.best_commission,  // 最大佣金提示
                R.id.img_pic_feed)

        private var recommendReasonHeight: Int = 0

        /**
         * Shows a progress dialog that ShareCallback dismisses on failure, on network error and on
         * success, then requests share info for the material id.
         */
        fun share(context: Context, materialItem: AdpShareContentModel.AdpShareContentVO, entranceInfo: String?) {
            ProgressDialogHelper.showDialog(context)
            val param = ShareInfoV2Param()
            param.adCode = materialItem.adCode
            param.landUrl = ""
            param.shareId = materialItem.id.toString()
            param.shareType = PermissionConfig.channelTypes[5]
            param.entranceInfo = entranceInfo
            ShareInfoV2Api.getInstance().requestShareInfoV2(param, ShareCallback(materialItem, context))
        }

        private class ShareCallback(private val materialItem: AdpShareContentModel.AdpShareContentVO, private val context: Context) : BaseApiCallback() {

            override fun onFailed(result: Any?, taskId: Int, msg: String?) {
                super.onFailed(result, taskId, msg)
                ProgressDialogHelper.dismissDialog()
                ToastUtils.showLongToast("来晚啦，素材已失效~")
            }

            override fun onNetWorkError(status: VipAPIStatus) {
                super.onNetWorkError(status)
                ProgressDialogHelper.dismissDialog()
                ToastUtils.showLongToast("一键分享失败，请稍后重试~")
            }

            override fun onSuccess(result: Any?, taskId: Int, msg: String?) {
                ProgressDialogHelper.dismissDialog()
                // Only task id 1 with a CommonShareVo result counts as success; anything else
                // shows the same expired-material toast as onFailed.
                if (taskId != 1 || result !is CommonShareVo) {
                    ToastUtils.showLongToast("来晚啦，素材已失效~")
                    return
                }
                // For content type 2 the first text of the first channel is copied to the
                // clipboard, with each level checked for null and emptiness first; other types
                // open the share panel with the target items and share info.
                if (materialItem.contentType.toInt() == 2) {
                    val shareContent = result.commonShareInfo


                    if (shareContent != null
                            && shareContent.shareChannels != null
                            && shareContent.shareChannels.size > 0
                            && shareContent.shareChannels.get(0).shareMaterial != null
                            && shareContent.shareChannels.get(0).shareMaterial.shareContent != null
                            && shareContent.shareChannels.get(0).shareMaterial.shareContent.size > 0) {
                        StringUtils.copyText(context, shareContent.shareChannels.get(0).shareMaterial.shareContent.get(0))
                    }

                    // The empty share is sent one second later; until it runs, the posted Runnable
                    // keeps this callback and its context reachable.
                    HandlerUtils.postDelayedMillis(1000L, Runnable { releaseShareSession() })
                } else {
                    ShareMaterialManager.getInstance().openSharePGCNew(context, materialItem.targetMaterialItems, result.commonShareInfo, materialItem.adCode, "44", true)
                }
            }

            private fun releaseShareSession() {
                ShareAgent.getInstance().sendEmptyShare()
            }
        }
    }
}
