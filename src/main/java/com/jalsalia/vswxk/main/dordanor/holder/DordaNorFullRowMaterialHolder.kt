/*
 * Renders a single-row material card from the first share content of the bound item: a thumbnail,
 * a money or status label, a selling text and a description. The share button and the "check more"
 * link lead to sharing or to the material page, and each logs a module-click event. The bind step
 * writes adCode and position, and these fields are later read by click handlers and by doExpose.
 * The view lookups are lazy and resolve against itemView.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.PermissionConfig
import app.image.FrescoHelper
import res.Ids
import res.Layouts
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.DordaNorConcentratedPickMaterialItem
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1Row1ViewHolder
import org.json.JSONObject

class DordaNorFullRowMaterialHolder(context: Context, itemView: View) : AbsDordaNorViewHolder<DordaNorConcentratedPickMaterialItem>(context, itemView) {
    /**
     * Each lookup runs on first access against the holder's itemView, not against a view returned
     * by onCreateView.
     */
    private val tvDesc by lazy { itemView.findViewById<TextView>(Ids.tv_material_desc) }
    private val checkMore by lazy { itemView.findViewById<TextView>(Ids.check_more) }
    private val materialImg by lazy { itemView.findViewById<VipImageView>(Ids.thumb) }
    private val tvMoney by lazy { itemView.findViewById<TextView>(Ids.tv_money) }
    private val tvShare by lazy { itemView.findViewById<TextView>(Ids.tv_share_desc) }
    private val shareBtn by lazy { itemView.findViewById<TextView>(Ids.share_btn) }

    private var shareContent: AdpShareContentModel.AdpShareContentVO? = null
    private var position = 0

    private var materialItem: DordaNorConcentratedPickMaterialItem? = null

    /**
     * initView touches checkMore, so this constructor resolves that lazy lookup immediately.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(Layouts.big_day_full_row_material, parent, false)) {
        initView(itemView)
    }

    /**
     * Routes to the material page first, then logs a more-click and a module click with the
     * current adCode and position.
     */
    private fun openMaterialPage() {
        val destUrl = "wxkrouter://main/material"
        UrlRouterManager.getInstance().startRoute(context, destUrl)
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_more_click",
                JSONObject().put("ad_code", adCode).put("module", "jingxuansucai")
                        .put("index", position)
        )
        logModuleClick()
    }

    private fun doShare(adpShareContentVO: AdpShareContentModel.AdpShareContentVO) {
        // Content type 2 shares at once with no permission or login check. Other types inside a
        // BaseCommonActivity either request storage permissions and stop without sharing, or go
        // through login and then share. Outside such an activity only the login screen is opened.
        // The module click is logged on every path.
        if (adpShareContentVO.contentType.toInt() == 2) {
            MixStreamMaterial1Row1ViewHolder.share(context, adpShareContentVO, "")
        } else {
            if (context is BaseCommonActivity) {
                val baseActivity = context as BaseCommonActivity
                if (baseActivity.needCheckPermission(PermissionConfig.storagePermissions)) {
                    baseActivity.setRequestPermissionArray(PermissionConfig.storagePermissions)
                    baseActivity.startValidatePermission()
                } else {
                    baseActivity.requestLoginForCallback( { context ->
                        MixStreamMaterial1Row1ViewHolder.share(this@DordaNorFullRowMaterialHolder.context, adpShareContentVO, "")
                    }, true)
                }
            } else {
                LoginController.getInstance().startVipLoginActivity(context)
            }
        }
        logModuleClick()
    }

    private fun logModuleClick() {
        val obj = JSONObject()
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_click",
                obj.put("ad_code", adCode).put("module", "jingxuansucai")
                        .put("index", position)
        )
    }

    /**
     * Runs from both the secondary constructor and onCreateView, so the listener is set on
     * itemView each time.
     */
    override fun initView(itemView: View) {
        checkMore.setOnClickListener {
            openMaterialPage()
        }
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val rootView = inflater.inflate(Layouts.big_day_full_row_material, parent, false)
        initView(rootView)
        return rootView

    }

    override fun onBindView(data: DordaNorConcentratedPickMaterialItem, position: Int, itemView: View) {
        materialItem = data
        this.position = position
        // Assumes adpShareContentList has at least one element and uses only the first one.
        shareContent = data.concentratedPickMaterialData.adpShareContentList[0]
        // A null share content or ad code leaves adCode as an empty string for all later events.
        adCode = shareContent?.adCode ?: ""
        val targetItem = shareContent?.targetMaterialItems?.get(0)
        // With no target item, the image and money label are cleared.
        if (null != targetItem) {
            // The thumbnail is requested at 80x80 before loading into the image view.
            val uri = FrescoHelper.urlRequest(targetItem.picThumb)
                    .builder()
                    .resize(80, 80)
                    .build()
            uri.into(materialImg)

            var commissionData: String? = null
            // For type 7, commissionTips shows only when showCommissionTips is 1. For other types,
            // a non-empty status other than "NORMAL" shows statusName even when the tips flag is
            // 1. Only a normal or empty status falls back to the tips.
            if (targetItem.contentType.toInt() == 7) {
                commissionData = if (targetItem.showCommissionTips == 1) {
                    targetItem.commissionTips
                } else {
                    null
                }
            } else {
                if (!targetItem.status.isNullOrEmpty() && "NORMAL" != targetItem.status) {
                    commissionData = targetItem.statusName
                } else if (targetItem.showCommissionTips == 1) {
                    commissionData = targetItem.commissionTips
                }
            }
            // Null and empty both hide the label, so a type-7 item with the flag off shows no
            // money text.
            if (commissionData.isNullOrEmpty()) {
                tvMoney.visibility = View.GONE
            } else {
                tvMoney.text = commissionData
                tvMoney.visibility = View.VISIBLE
            }
        } else {
            materialImg.setImageDrawable(null)
            tvMoney.visibility = View.GONE
        }
        // The share content is read at click time, so the handler always uses the content from the
        // latest bind.
        shareBtn.setOnClickListener {
            shareContent?.let { it1 -> doShare(it1) }
        }
        // The selling point is preferred, then the share text; if both are missing the label is
        // set to an empty string.
        tvShare.text = if (!shareContent?.sellingPoint.isNullOrEmpty()) {
            this.shareContent?.sellingPoint.toString()
        } else if (!shareContent?.shareText.isNullOrEmpty()) {
            this.shareContent?.shareText.toString()
        } else {
            ""
        }
        tvDesc.text = data.itemDesc
    }

    /**
     * Uses adCode and position from the last bind, so exposure before any bind reports an unset
     * adCode and position 0.
     */
    override fun doExpose() {
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_expose",
                JSONObject().put("ad_code", adCode).put("module", "jingxuansucai")
                        .put("index", position)
        )
    }
}
