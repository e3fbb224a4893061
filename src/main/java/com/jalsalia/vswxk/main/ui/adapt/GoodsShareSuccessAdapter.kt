/*
 * Drives a scrolling list of modules on a post-share screen: grade progress, rank text, images,
 * coupons, activities, red-envelope and allowance cards, attract tasks, emotion messages and an
 * official gift card. setDataSources copies WrapItemData items into the adapter. Each item's
 * itemType picks a holder class and layout in onCreateViewHolder. onBindViewHolder then dispatches
 * on the holder's class and casts the item's data to the type that holder expects. Most holders
 * report an exposure event through reportModuleExpose when bound and log click events tagged with
 * the shared adCode. The red-envelope holders go through startShare, which fetches share info
 * before handing off to ShareController.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseEmptyHolder
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.item.view.MixStreamCountdownCouponHolder
import com.jalsalia.vswxk.item.view.OneRowOneHotSaleView
import com.jalsalia.vswxk.main.R
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity.AfterShareImage
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity.AttractRule
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity.AttractTask
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity.ContentInfo
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity.Emotion
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity.GradeInfo
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity.WorkWxInfo
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.holder.RealCardCouponViewHolder
import com.jalsalia.vswxk.main.ui.holder.SurprisedCouponViewHolder
import com.jalsalia.vswxk.main.ui.util.OfficialGiftProfitHelper
import com.jalsalia.vswxk.main.ui.util.ResultCallback
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CountDownViewV3
import com.jalsalia.vswxk.main.ui.view.GoodsShareSuccessTaskView
import com.jalsalia.vswxk.main.ui.view.GoodsShareSuccessTaskViewV2
import com.jalsalia.vswxk.productitem.adapter.holder.RealCardGoodGroupItemHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData
import app.share.ui.CouponActionListener
import app.image.FrescoHelper
import app.netresult.BizResult
import share.ShareInfoV2Api

/**
 * couponClickListener is passed into every SurprisedCouponViewHolder this adapter creates, which
 * covers view types 65557, 65569, 65573 and 65576; no other holder receives it.
 */
class GoodsShareSuccessAdapter(private val couponClickListener: CouponActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read each time an event fires, not captured when a holder binds, so a value set after
     * binding still appears in later exposure and click events. It is sent as the ad_code property
     * of those events.
     */
    var adCode: String? = null

    /**
     * The adapter's own list: setDataSources copies references into it, so later adds or removes
     * on the caller's list do not change what is shown until setDataSources is called again.
     */
    private val items = mutableListOf<WrapItemData>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position gives 65555. onCreateViewHolder has no branch for that value,
        // so it falls through to BaseEmptyHolder.
        return items.getOrNull(position)?.itemType ?: 65555
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, not by view type. Several types share a class (four types
        // create SurprisedCouponViewHolder), so the class alone decides the branch. When the cast
        // on the data fails, the branch returns without binding, and a recycled holder keeps
        // whatever it showed last.
        when (holder) {
            is ShareGradeViewHolder -> {
                // Only this branch uses getOrNull; the branches below index items[position]
                // directly and rely on RecyclerView passing a position inside the list.
                val model = items.getOrNull(position)?.data as? GoodsShareSuccessEntity.GradeInfo ?: return
                holder.bind(model)
            }
            is AfterImageViewHolder -> {
                val model = items[position].data as? GoodsShareSuccessEntity.AfterShareImage ?: return
                holder.bind(model)
            }
            is ShareRankViewHolder -> {
                val model = items[position].data as? String ?: return
                // The data string is wrapped in a fixed prefix and suffix; for data "80%" the text
                // becomes prefix + "80%" + suffix, with no formatting of the value.
                holder.getRankText().text = "打败了" + model + "的人"
            }
            is SurprisedCouponViewHolder -> {
                val model = items[position].data as? ListWxkCouponRspModel.ListItemWxkCouponModel
                        ?: return
                // onCreateViewHolder tags only view types 65569 and 65576 with 65569, so those
                // report "7"; types 65557 and 65573 carry no tag and report "4".
                reportModuleExpose(if (holder.itemView.tag == 65569) "7" else "4")
                // These three setters run on every bind, before bind itself. A recycled
                // SurprisedCouponViewHolder therefore gets the same list mode, hidden receive and
                // compact settings whichever coupon type it was created for.
                holder.setListMode(2)
                holder.setHideReceive(true)
                holder.setCompactMode(true)
                holder.bind(position, model)
            }
            is TouchInfoWXViewHolder -> {
                val model = items[position].data as? GoodsShareSuccessEntity.WorkWxInfo ?: return
                holder.bind(model)
            }
            is ActivityViewHolder -> {
                val model = items[position].data as? ContentInfo ?: return
                holder.bind(model)
            }
            is SuperPackageViewHolder -> {
                val model = items[position].data as? ContentInfo ?: return
                holder.bind(model)
            }
            is SuperAllowanceViewHolder -> {
                val model = items[position].data as? ContentInfo ?: return
                // A null goodsList skips the whole bind, including the exposure event that
                // onBindViewHolder in the holder would send.
                holder.onBindViewHolder(model.goodsList ?: return, model.shareUrl)
            }
            is RealCardGoodGroupItemHolder -> {
                // This holder takes the whole WrapItemData rather than its data field, so no cast
                // is made here and any data shape reaches it.
                holder.onBindViewHolder(position, items[position])
            }
            is TaskViewHolder -> {
                val model = items[position].data as? AttractTask ?: return
                holder.onBindViewHolder(model)
            }
            is EmotionViewHolder -> {
                holder.bind(items[position].data as? Emotion ?: return)
            }
            is TaskViewHolderV2 -> {
                val model = items[position].data as? AttractTask ?: return
                holder.onBindViewHolder(model)
            }
            is ActivityViewHolderV2 -> {
                val model = items[position].data as? ContentInfo ?: return
                holder.bind(model)
            }
            is SuperPackageViewHolderV2 -> {
                val model = items[position].data as? ContentInfo ?: return
                holder.bind(model)
            }
            is LuckyPackageViewHolder -> {
                val model = items[position].data as? ContentInfo ?: return
                holder.bind(model)
            }
            is OfficialGiftProfitViewHolder -> {
                val model = items[position].data as? OfficialGiftProfitObj ?: return
                holder.bind(model)
            }
            is RealCardCouponViewHolder -> {
                val couponModel = items[position].data as? ListWxkCouponRspModel.ListItemWxkCouponModel ?: return
                // The holder binds a MixStreamRealTmeCardCoupon rather than a bare coupon, so a
                // new wrapper carrying the coupon is built on each bind.
                val mixStreamRealTmeCardCoupon = MixStreamRealTmeCardCoupon().apply {
                    couponItem = couponModel
                }
                // The holder's own itemView is passed back in as the view to bind into.
                holder.onBindView(mixStreamRealTmeCardCoupon, position, holder.itemView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type maps to exactly one holder construction. The v2 types differ from their
        // older counterparts only by layout, and for the allowance holder by the style number
        // passed in.
        return when (viewType) {
            65552 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_grade, parent, false)
                ShareGradeViewHolder(view)
            }
            65553 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_after_image, parent, false)
                AfterImageViewHolder(view)
            }
            65554 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_rank, parent, false)
                ShareRankViewHolder(view)
            }
            65556 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_task, parent, false)
                TaskViewHolder(view)
            }
            65557 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_surprised_coupon, parent, false)
                SurprisedCouponViewHolder(view, parent.context, couponClickListener)
            }
            65558 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_work_wx, parent, false)
                TouchInfoWXViewHolder(view)
            }
            65559 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_activity, parent, false)
                ActivityViewHolder(view)
            }
            65560 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_super_package, parent, false)
                SuperPackageViewHolder(view)
            }
            65561 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_super_allowance, parent, false)
                // 7 becomes listItemStyle and is handed on to the inner
                // GoodsShareSuccessSuperAllowanceAdapter on every bind; type 65575 passes 10
                // instead.
                SuperAllowanceViewHolder(view, 7)
            }
            65568 -> {
                //爆款推荐
                val oneRowOneHotSaleView = OneRowOneHotSaleView(parent.context, parent)
                // The hot-sale view is built in code from the parent rather than inflated from a
                // layout, then wrapped in RealCardGoodGroupItemHolder.
                RealCardGoodGroupItemHolder(parent.context, oneRowOneHotSaleView)
            }
            65569 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_surprised_coupon, parent, false)
                // This tag is what onBindViewHolder reads to send activity type "7" instead of "4"
                // for this coupon holder.
                view.tag = 65569
                SurprisedCouponViewHolder(view, parent.context, couponClickListener)
            }
            65570 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_emotion, parent, false)
                EmotionViewHolder(view)
            }
            65571 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_task_v2, parent, false)
                TaskViewHolderV2(view)
            }
            65572 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_activity_v2, parent, false)
                ActivityViewHolderV2(view)
            }
            65573 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_surprised_coupon_v2, parent, false)
                SurprisedCouponViewHolder(view, parent.context, couponClickListener)
            }
            65574 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_super_package_v2, parent, false)
                SuperPackageViewHolderV2(view)
            }
            65575 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_super_allowance_v2, parent, false)
                SuperAllowanceViewHolder(view, 10)
            }
            65576 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_surprised_coupon_v2, parent, false)
                // The v2 layout reuses the same tag value 65569, so type 65576 reports "7" just
                // like 65569.
                view.tag = 65569
                SurprisedCouponViewHolder(view, parent.context, couponClickListener)
            }
            65577 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_lucky_package, parent, false)
                LuckyPackageViewHolder(view)
            }
            65584 -> {
                val countdownView = MixStreamCountdownCouponHolder(parent.context, parent)
                // A countdown coupon view is built in code and wrapped; it is bound through the
                // RealCardCouponViewHolder branch in onBindViewHolder.
                val realCardCouponViewHolder = RealCardCouponViewHolder(parent.context, countdownView, true)
                realCardCouponViewHolder
            }
            65585 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_success_official_gift, parent, false)
                OfficialGiftProfitViewHolder(view)
            }
            else -> {
                // Reached by the 65555 fallback from getItemViewType and by any item type not
                // listed above; such rows bind nothing because no branch in onBindViewHolder
                // matches BaseEmptyHolder.
                BaseEmptyHolder(parent.context)
            }
        }
    }

    fun setDataSources(list: MutableList<WrapItemData>) {
        // Clears before adding, so passing the same list twice does not duplicate rows; an empty
        // list empties the screen.
        items.clear()
        items.addAll(list)
        // Rebinds every visible row, so each visible module sends its exposure event again through
        // the bind methods.
        notifyDataSetChanged()
    }

    /**
     * Each holder passes its own code: "1" or "2" for activities, "3" for super packages, "4" or
     * "7" for surprised coupons, "5" for allowance, "6" for the work info card, "8" for tasks and
     * "9" for lucky packages. It is called from bind, so scrolling a module back into view reports
     * it again.
     */
    private fun reportModuleExpose(activityType: String) {
        val json = JsonObject()
        json.addProperty("ad_code", adCode)
        json.addProperty("activity_type", activityType)
        EventTracker.logActivityWithParam("active_weixiangke_share_succed_module_expose", json)
    }

    private fun startShare(context: Context, contentInfo: ContentInfo, shareType: String) {
        // The dialog stays up until one of the three callbacks below dismisses it.
        ProgressDialogHelper.showDialog(context)
        val param = ShareInfoV2Param()
        param.adCode = contentInfo.adCode
        param.landUrl = contentInfo.shareUrl
        param.shareId = contentInfo.shareId
        param.shareType = shareType
        // The request carries the ad code, share URL, share id and share type from contentInfo;
        // shareType is "redEnvelope" or "lucky_red_envelope" depending on the caller.
        ShareInfoV2Api.getInstance().requestShareInfoV2(param, object : BaseApiCallback() {
            override fun onSuccess(obj: Any?, tag: Int, msg: String?) {
                super.onSuccess(obj, tag, msg)
                // Dismissed before any branching, so every success path closes the dialog,
                // including the one where tag is 1 but obj is not a CommonShareVo and nothing else
                // happens.
                ProgressDialogHelper.dismissDialog()
                if (tag == 1) {
                    // Only a CommonShareVo result starts sharing. The cast of context to Activity
                    // means the context of the clicked view must be an Activity.
                    if (obj is CommonShareVo) {
                        val shareInfoParams = ShareInfoV2Param()
                        shareInfoParams.adCode = contentInfo.adCode
                        shareInfoParams.shareId = contentInfo.shareId
                        shareInfoParams.landUrl = contentInfo.shareUrl
                        shareInfoParams.shareType = shareType
                        // The hand-off params repeat the request fields from contentInfo and add
                        // _isNeedHideCouponList set to true.
                        shareInfoParams._isNeedHideCouponList = true
                        ShareController.getInstance().startCommonShare(context as Activity, obj, shareInfoParams)
                    }
                } else {
                    // Any tag other than 1 shows the server message as a long toast.
                    ToastUtils.showLongToast(msg)
                }
            }

            override fun onFailed(error: VipAPIStatus?) {
                super.onFailed(error)
                ProgressDialogHelper.dismissDialog()
                // Network errors and other failures behave the same: the dialog closes and the
                // status message is toasted.
                ToastUtils.showLongToast(error?.message)
            }

            override fun onNetWorkError(error: VipAPIStatus?) {
                super.onNetWorkError(error)
                ProgressDialogHelper.dismissDialog()
                ToastUtils.showLongToast(error?.message)
            }
        })
    }


    /**
     * Nested rather than inner, so it cannot reach adCode or reportModuleExpose and sends no
     * exposure event.
     */
    class ShareGradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val gradeDescText: TextView = itemView.findViewById(R.id.gradeDesc)
        private val nameText: TextView = itemView.findViewById(R.id.gradeName)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.gradeProgress)

        fun bind(gradeInfo: GradeInfo) {
            nameText.text = gradeInfo.name
            nameText.setOnClickListener {
                // Tapping the name opens a dialog with an empty title and gradeInfo.desc, or the
                // fixed fallback text when desc is null. The listener is replaced on each bind, so
                // it always shows the latest gradeInfo.
                val dialog = CommonNormalDialog(nameText.context, "", gradeInfo.desc
                        ?: "一次真实有效的分享奖励成长值", "我知道了", null)
                dialog.show()
            }
            // The description and its placeholder are handed to ViewUtils.getFormatColorText with
            // the colorGradeName color; the returned text is set as is.
            val spannable = ViewUtils.getFormatColorText(gradeInfo.gradeDesc, gradeInfo.gradeDescPlaceholder, ContextCompat.getColor(BaseApplication.getAppContext(), R.color.colorGradeName))
            gradeDescText.text = spannable
            // max is set before progress because ProgressBar clamps progress to the current max. A
            // null score gives 0; with nextGradeScore 200 and curScore 50 the bar is a quarter
            // full.
            progressBar.max = gradeInfo.nextGradeScore?.toInt() ?: 0
            progressBar.progress = gradeInfo.curScore?.toInt() ?: 0
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Inner so bind can call reportModuleExpose and read adCode at click time.
     */
    inner class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val image: VipImageView = itemView.findViewById(R.id.image)
        private val container: View = itemView.findViewById(R.id.container)
        private val nameText: TextView = itemView.findViewById(R.id.nameText)
        private val timeText: TextView = itemView.findViewById(R.id.infoText)

        fun bind(contentInfo: ContentInfo) {
            // Only a shareType equal to "INSTANT" gets code "2" and the instant icon and
            // background; null or any other value takes the reward style and code "1".
            reportModuleExpose(if (TextUtils.equals(contentInfo.shareType, "INSTANT")) "2" else "1")
            if (TextUtils.equals(contentInfo.shareType, "INSTANT")) {
                icon.setImageResource(R.drawable.icon_share_success_activity_instant)
                itemView.setBackgroundResource(R.drawable.bg_share_success_activity_instant)
            } else {
                icon.setImageResource(R.drawable.icon_share_success_activity_reward)
                itemView.setBackgroundResource(R.drawable.bg_share_success_activity_reward)
            }
            FrescoHelper.urlRequest(contentInfo.image).loadInto(image)
            nameText.text = contentInfo.name
            // Start and end times are inserted as given on a second line after the label, with no
            // date formatting.
            timeText.text = "活动时间：\n${contentInfo.startTime}-${contentInfo.endTime}"
            // The click opens the H5 page at shareUrl first, then logs a coupon-click or
            // reward-click event chosen by the same shareType test.
            container.setOnClickListener {
                MainController.CordovaH5ActivityBuilder(container.context, contentInfo.shareUrl).startActivity()
                val json = JsonObject()
                json.addProperty("ad_code", adCode)
                if (TextUtils.equals(contentInfo.shareType, "INSTANT")) {
                    EventTracker.logActivityWithParam("active_weixiangke_share_succed_activity_coupon_click", json)
                } else {
                    EventTracker.logActivityWithParam("active_weixiangke_share_succed_activity_reward_click", json)
                }
            }
            container.z
        }
    }

    /**
     * Same as ActivityViewHolder except the item background is left unchanged and desc replaces
     * the start-end time line.
     */
    inner class ActivityViewHolderV2(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val image: VipImageView = itemView.findViewById(R.id.image)
        private val container: View = itemView.findViewById(R.id.container)
        private val nameText: TextView = itemView.findViewById(R.id.nameText)
        private val descText: TextView = itemView.findViewById(R.id.infoText)

        fun bind(contentInfo: ContentInfo) {
            reportModuleExpose(if (TextUtils.equals(contentInfo.shareType, "INSTANT")) "2" else "1")
            if (TextUtils.equals(contentInfo.shareType, "INSTANT")) {
                icon.setImageResource(R.drawable.icon_share_success_activity_instant_v2)
            } else {
                icon.setImageResource(R.drawable.icon_share_success_activity_reward_v2)
            }
            FrescoHelper.urlRequest(contentInfo.image).loadInto(image)
            nameText.text = contentInfo.name
            descText.text = contentInfo.desc
            container.setOnClickListener {
                MainController.CordovaH5ActivityBuilder(container.context, contentInfo.shareUrl).startActivity()
                val json = JsonObject()
                json.addProperty("ad_code", adCode)
                if (TextUtils.equals(contentInfo.shareType, "INSTANT")) {
                    EventTracker.logActivityWithParam("active_weixiangke_share_succed_activity_coupon_click", json)
                } else {
                    EventTracker.logActivityWithParam("active_weixiangke_share_succed_activity_reward_click", json)
                }
            }
            container.z
        }
    }


    /**
     * A tap does not open a page; it runs startShare with share type "redEnvelope" and then logs
     * the click.
     */
    inner class SuperPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: VipImageView = itemView.findViewById(R.id.coverImage)
        private val container: View = itemView.findViewById(R.id.coverContainer)
        private val titleText: TextView = itemView.findViewById(R.id.coverTitle)
        private val descText: TextView = itemView.findViewById(R.id.coverDesc)

        fun bind(contentInfo: ContentInfo) {
            reportModuleExpose("3")
            FrescoHelper.urlRequest(contentInfo.image).loadInto(image)
            titleText.text = contentInfo.name
            container.setOnClickListener {
                startShare(container.context, contentInfo, "redEnvelope")
                val json = JsonObject()
                json.addProperty("ad_code", adCode)
                EventTracker.logActivityWithParam("active_weixiangke_share_succed_super_red_envelope_click", json)
            }
            // Unlike the v2 holder, the description here is built from start and end times.
            descText.text = "活动时间：\n${contentInfo.startTime}-${contentInfo.endTime}"
        }

    }

    /**
     * Same flow as SuperPackageViewHolder, but the description shows contentInfo.desc.
     */
    inner class SuperPackageViewHolderV2(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: VipImageView = itemView.findViewById(R.id.coverImage)
        private val container: View = itemView.findViewById(R.id.coverContainer)
        private val titleText: TextView = itemView.findViewById(R.id.coverTitle)
        private val descText: TextView = itemView.findViewById(R.id.coverDesc)

        fun bind(contentInfo: ContentInfo) {
            reportModuleExpose("3")
            FrescoHelper.urlRequest(contentInfo.image).loadInto(image)
            titleText.text = contentInfo.name
            container.setOnClickListener {
                startShare(container.context, contentInfo, "redEnvelope")
                val json = JsonObject()
                json.addProperty("ad_code", adCode)
                EventTracker.logActivityWithParam("active_weixiangke_share_succed_super_red_envelope_click", json)
            }
            descText.text = contentInfo.desc
        }
    }

    /**
     * Same shape as the super package holders, but it reports exposure "9" and shares with type
     * "lucky_red_envelope".
     */
    inner class LuckyPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: VipImageView = itemView.findViewById(R.id.coverImage)
        private val container: View = itemView.findViewById(R.id.coverContainer)
        private val titleText: TextView = itemView.findViewById(R.id.coverTitle)
        private val descText: TextView = itemView.findViewById(R.id.coverDesc)

        fun bind(contentInfo: ContentInfo) {
            reportModuleExpose("9")
            FrescoHelper.urlRequest(contentInfo.image).loadInto(image)
            titleText.text = contentInfo.name
            container.setOnClickListener {
                val context = container.context
                startShare(context, contentInfo, "lucky_red_envelope")
                val json = JsonObject()
                json.addProperty("ad_code", adCode)
                EventTracker.logActivityWithParam("active_weixiangke_share_succed_lucky_red_envelope_click", json)
            }
            descText.text = contentInfo.desc
        }

    }

    /**
     * listItemStyle is fixed when onCreateViewHolder builds the holder: 7 for type 65561 and 10
     * for type 65575.
     */
    inner class SuperAllowanceViewHolder(itemView: View, private val listItemStyle: Int) : RecyclerView.ViewHolder(itemView) {

        private val allView: View = itemView.findViewById(R.id.allView)
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)

        /**
         * Lets outside code reach the nested horizontal list.
         */
        fun getRecyclerView(): RecyclerView {
            return recyclerView
        }

        fun onBindViewHolder(list: List<MixStreamGoodsItem>, shareUrl: String) {
            reportModuleExpose("5")
            // Each MixStreamGoodsItem is reduced to its goodsItem, keeping order and count; an
            // empty list gives an empty inner list.
            val goodsList = list.map {
                it.goodsItem
            }
            // A fresh inner adapter and horizontal layout manager are created on every bind, so
            // nothing from a previous bind carries over. Style and adCode are copied into the
            // adapter before its data is set.
            val superAllowanceAdapter = GoodsShareSuccessSuperAllowanceAdapter()
            superAllowanceAdapter.listItemStyle = listItemStyle
            superAllowanceAdapter.adCode = adCode
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = superAllowanceAdapter
            superAllowanceAdapter.setDataSources(goodsList)

            // The "all" control and the whole card both open shareUrl, but only the "all" control
            // logs the more-click event.
            allView.setOnClickListener {
                MainController.CordovaH5ActivityBuilder(allView.context, shareUrl).startActivity()
                val json = JsonObject()
                json.addProperty("ad_code", adCode)
                EventTracker.logActivityWithParam("active_weixiangke_share_succed_super_subsidy_more_click", json)
            }
            itemView.setOnClickListener {
                MainController.CordovaH5ActivityBuilder(allView.context, shareUrl).startActivity()
            }
        }
    }

    /**
     * Reports exposure "6"; a tap opens the target given by wxSmallUrl through
     * MainJumpController.gotoWxApplet and then logs the click.
     */
    inner class TouchInfoWXViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: VipImageView = itemView.findViewById(R.id.imageView)

        fun bind(wxInfo: WorkWxInfo) {
            reportModuleExpose("6")
            FrescoHelper.urlRequest(wxInfo.image).loadInto(image)
            itemView.setOnClickListener {
                MainJumpController.gotoWxApplet(itemView.context, wxInfo.wxSmallUrl, "WX_MINI_PROGRAM_ID_PLACEHOLDER")
                val json = JsonObject()
                json.addProperty("ad_code", adCode)
                EventTracker.logActivityWithParam("active_weixiangke_share_succed_add_wechat_click", json)
            }
        }
    }

    /**
     * Nested class with no exposure event. AspectRatioSubscriber receives the load callback so the
     * image view can follow the loaded image's proportions.
     */
    class AfterImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: VipImageView = itemView.findViewById(R.id.imageView)

        fun bind(afterShareImage: AfterShareImage) {
            FrescoHelper.urlRequest(afterShareImage.url)
                    .getLoadConfig()
                    .setImageLoadCallback(AspectRatioSubscriber(image))
                    .build()
                    .loadInto(image)
            // The listener is always set, but a tap only routes when landUrl is non-empty;
            // otherwise it does nothing.
            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(afterShareImage.landUrl)) {
                    UrlRouterManager.getInstance().startRoute(image.context, afterShareImage.landUrl)
                }
            }
        }
    }

    class ShareRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rankText: TextView = itemView.findViewById(R.id.rankText)

        /**
         * The holder has no bind method; onBindViewHolder fills this TextView directly.
         */
        fun getRankText(): TextView {
            return rankText
        }

    }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Public, unlike the other views, so code holding the holder can reach the title
         * background.
         */
        val taskTitleBg: VipImageView = itemView.findViewById(R.id.taskTitleBg)

        private val taskIcon: VipImageView = itemView.findViewById(R.id.taskIcon)
        private val taskButton: ImageView = itemView.findViewById(R.id.taskButton)
        private val taskTimes: TextView = itemView.findViewById(R.id.taskTimes)
        private val taskName: TextView = itemView.findViewById(R.id.taskName)
        private val taskDesc: TextView = itemView.findViewById(R.id.taskDesc)
        private val taskTime: CountDownViewV3 = itemView.findViewById(R.id.taskTime)
        private val taskContentLayout: LinearLayout = itemView.findViewById(R.id.taskContentLayout)
        private val taskRule: TextView = itemView.findViewById(R.id.taskRule)

        @SuppressLint("SetTextI18n")
        fun onBindViewHolder(attractTask: AttractTask) {
            reportModuleExpose("8")
            taskName.text = attractTask.name
            taskDesc.text = "已引流" + attractTask.attractCount + "人"
            FrescoHelper.urlRequest(attractTask.bgImg)
                    .getLoadConfig()
                    .setImageLoadCallback(object : AspectRatioSubscriber(taskTitleBg) {
                        override fun onFailure() {
                            taskTitleBg.setBackgroundResource(R.drawable.bg_share_success_task_title_default)
                        }
                    })
                    .build()
                    .loadInto(taskTitleBg)
            // The icon load is resized to the taskIcon target rather than using the aspect-ratio
            // callback used for the title background.
            FrescoHelper.urlRequest(attractTask.iconImg).getResizeConfig()
                    .setTarget(taskIcon)
                    .build()
                    .loadInto(taskIcon)
            // The count is parsed from a string; above 0 shows the enabled button art. The label
            // beside it shows the raw string, for example "3" followed by the suffix.
            if (NumberUtils.parseInt(attractTask.leftPriceTimes) > 0) {
                taskButton.setImageResource(R.drawable.btn_share_success_task_enabled)
            } else {
                taskButton.setImageResource(R.drawable.btn_share_success_task_disabled)
            }
            taskTimes.text = attractTask.leftPriceTimes + "次"
            // endTime is read as a number on the same time base as SignedParams.getElapsedMillis.
            // With endTime 1000000 and elapsed 400000, diff is 600000 ms and the countdown starts
            // from that; zero or less hides the countdown.
            val diff = NumberUtils.parseLong(attractTask.endTime) - SignedParams.getElapsedMillis()
            if (diff > 0) {
                taskTime.visibility = View.VISIBLE
                taskTime.setPrefixContent("本场活动")
                // The completion block is empty, so the timer reaching zero changes nothing else
                // in this holder.
                taskTime.start(diff) {

                }
            } else {
                taskTime.visibility = View.GONE
            }
            // The click re-parses the count from the bound task. It routes and logs only when the
            // count is above 0 and priceLandUrl is non-empty, so disabled-looking buttons still
            // receive taps but do nothing.
            taskButton.setOnClickListener {
                if (NumberUtils.parseInt(attractTask.leftPriceTimes) > 0) {
                    if (!TextUtils.isEmpty(attractTask.priceLandUrl)) {
                        UrlRouterManager.getInstance().startRoute(taskButton.context, attractTask.priceLandUrl)
                        val json = JsonObject()
                        json.addProperty("ad_code", adCode)
                        EventTracker.logActivityWithParam("active_weixiangke_share_succed_lottery_click", json)
                    }
                }
            }

            // The rules link is hidden for a null or empty URL. The listener from an earlier bind
            // may remain set, but the view is gone.
            if (attractTask.rulePageUrl.isNullOrEmpty()) {
                taskRule.visibility = View.GONE
            } else {
                taskRule.visibility = View.VISIBLE
                taskRule.setOnClickListener {
                    UrlRouterManager.getInstance().startRoute(taskRule.context, attractTask.rulePageUrl)
                }
            }
            //显示抽券任务列表
            taskContentLayout.removeAllViews()
            // The rule views are rebuilt from scratch after removeAllViews, so a recycled holder
            // does not keep views from its previous task.
            val attractRules = attractTask.attractRule
            if (!attractRules.isNullOrEmpty()) {
                attractRules.forEachIndexed { index: Int, attractRule: AttractRule ->
                    val taskView = GoodsShareSuccessTaskView(taskContentLayout.context)
                    // Each rule view gets its index, and here does not get the total count, unlike
                    // the v2 view.
                    taskView.setData(attractRule, index)
                    taskContentLayout.addView(taskView)
                    //如果不是第一个，左边距负6DP
                    if (index > 0) {
                        // layoutParams is read only after addView, because LinearLayout assigns
                        // LinearLayout.LayoutParams during addView; that is what makes the cast
                        // hold. Each view after the first overlaps its left neighbour by 6 dp.
                        taskView.layoutParams.let {
                            (it as LinearLayout.LayoutParams).marginStart = DensityUtils.dp2px(-6)
                        }
                    }
                    // z falls with index: with 3 rules the views get 3, 2 and 1, so an earlier
                    // view draws over the 6 dp overlap of the one after it.
                    taskView.z = (attractTask.attractRule.size - index).toFloat()
                }
            }
        }
    }

    /**
     * Differs from TaskViewHolder in three ways: the button is a TextView enabled or disabled
     * instead of swapping images, progressFraction is preferred in the description, and rule views
     * appear only for more than one rule.
     */
    inner class TaskViewHolderV2(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val taskTitleBg: VipImageView = itemView.findViewById(R.id.taskTitleBg)
        private val taskIcon: VipImageView = itemView.findViewById(R.id.taskIcon)
        private val taskButton: TextView = itemView.findViewById(R.id.taskButton)
        private val taskName: TextView = itemView.findViewById(R.id.taskName)
        private val taskDesc: TextView = itemView.findViewById(R.id.taskDesc)
        private val taskTime: CountDownViewV3 = itemView.findViewById(R.id.taskTime)
        private val taskContentLayout: LinearLayout = itemView.findViewById(R.id.taskContentLayout)
        private val taskRule: TextView = itemView.findViewById(R.id.taskRule)

        @SuppressLint("SetTextI18n")
        fun onBindViewHolder(attractTask: AttractTask) {
            reportModuleExpose("8")
            taskName.text = attractTask.name
            // A non-empty progressFraction is shown as given in place of attractCount.
            if (!TextUtils.isEmpty(attractTask.progressFraction)) {
                taskDesc.text = "(已引流" + attractTask.progressFraction + "人)"
            } else {
                taskDesc.text = "(已引流" + attractTask.attractCount + "人)"
            }
            FrescoHelper.urlRequest(attractTask.bgImg)
                    .getLoadConfig()
                    .setImageLoadCallback(object : AspectRatioSubscriber(taskTitleBg) {
                        override fun onFailure() {
                            taskTitleBg.setBackgroundResource(R.drawable.bg_share_success_task_title_default)
                        }
                    })
                    .build()
                    .loadInto(taskTitleBg)
            FrescoHelper.urlRequest(attractTask.iconImg).getResizeConfig()
                    .setTarget(taskIcon)
                    .build()
                    .loadInto(taskIcon)
            val leftPriceTimes = NumberUtils.parseInt(attractTask.leftPriceTimes)
            // isEnabled reflects the count at bind time; the click handler below checks the count
            // again itself.
            taskButton.isEnabled = leftPriceTimes > 0
            // Same countdown calculation as TaskViewHolder: endTime minus elapsed millis, shown
            // only when positive.
            val diff = NumberUtils.parseLong(attractTask.endTime) - SignedParams.getElapsedMillis()
            if (diff > 0) {
                taskTime.visibility = View.VISIBLE
                taskTime.setPrefixContent("本场活动")
                taskTime.start(diff) {

                }
            } else {
                taskTime.visibility = View.GONE
            }
            taskButton.setOnClickListener {
                if (NumberUtils.parseInt(attractTask.leftPriceTimes) > 0) {
                    if (!TextUtils.isEmpty(attractTask.priceLandUrl)) {
                        UrlRouterManager.getInstance().startRoute(taskButton.context, attractTask.priceLandUrl)
                        val json = JsonObject()
                        json.addProperty("ad_code", adCode)
                        EventTracker.logActivityWithParam("active_weixiangke_share_succed_lottery_click", json)
                    }
                }
            }

            if (attractTask.rulePageUrl.isNullOrEmpty()) {
                taskRule.visibility = View.GONE
            } else {
                taskRule.visibility = View.VISIBLE
                taskRule.setOnClickListener {
                    UrlRouterManager.getInstance().startRoute(taskRule.context, attractTask.rulePageUrl)
                }
            }
            //显示抽券任务列表
            taskContentLayout.removeAllViews()
            val attractRules = attractTask.attractRule
            // A single rule, or none, leaves the layout empty after the earlier removeAllViews;
            // two or more rules draw every rule.
            if (!attractRules.isNullOrEmpty() && attractRules.size > 1) {
                attractRules.forEachIndexed { index: Int, attractRule: AttractRule ->
                    val taskView = GoodsShareSuccessTaskViewV2(taskContentLayout.context)
                    // The v2 view also gets the total rule count, for example 3 for each of three
                    // views.
                    taskView.setData(attractRule, index, attractTask.attractRule.size)
                    taskContentLayout.addView(taskView)
                    if (index > 0) {
                        taskView.layoutParams.let {
                            (it as LinearLayout.LayoutParams).marginStart = DensityUtils.dp2px(-6)
                        }
                    }
                    // Same stacking as TaskViewHolder: with 3 rules the z values are 3, 2 and 1.
                    taskView.z = (attractTask.attractRule.size - index).toFloat()
                }
            }
        }
    }

    /**
     * The branches below form a priority chain: finishMsg, then onBoardingGuideImage,
     * importantDesc, rankDesc and bigKaImage. Only the first non-empty field is shown. When all
     * are empty no branch runs and a recycled view keeps its previous contents.
     */
    private class EmotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val messageText: TextView = itemView.findViewById(R.id.messageText)
        private val actionView: TextView = itemView.findViewById(R.id.actionView)
        private val imageView: VipImageView = itemView.findViewById(R.id.imageView)

        fun bind(emotion: Emotion) {
            if (!TextUtils.isEmpty(emotion.finishMsg)) {
                imageView.visibility = View.GONE
                // Clears any whole-item click left by an image branch from an earlier bind of this
                // recycled holder.
                itemView.setOnClickListener(null)
                messageText.visibility = View.VISIBLE
                messageText.text = emotion.finishMsg
                // The action link appears only when a detail URL exists, and the background
                // switches to the action variant to match.
                if (!TextUtils.isEmpty(emotion.detailUrl)) {
                    actionView.visibility = View.VISIBLE
                    actionView.setOnClickListener {
                        UrlRouterManager.getInstance().startRoute(itemView.context, emotion.detailUrl)
                        EventTracker.logActivity("active_weixiangke_share_succed_share_task_click")
                    }
                    itemView.setBackgroundResource(R.drawable.bg_share_success_emotion_action)
                } else {
                    actionView.visibility = View.GONE
                    itemView.setBackgroundResource(R.drawable.bg_share_success_emotion)
                }
            } else if (!TextUtils.isEmpty(emotion.onBoardingGuideImage)) {
                //新手指引
                imageView.visibility = View.VISIBLE
                // In the guide-image branch only the image is visible; the text and action views
                // are hidden.
                messageText.visibility = View.GONE
                actionView.visibility = View.GONE
                FrescoHelper.urlRequest(emotion.onBoardingGuideImage)
                        .getLoadConfig()
                        .setImageLoadCallback(AspectRatioSubscriber(imageView))
                        .build()
                        .loadInto(imageView)
                // The whole item routes to detailUrl and logs the guide image URL only when a
                // detail URL exists.
                if (!TextUtils.isEmpty(emotion.detailUrl)) {
                    itemView.setOnClickListener {
                        UrlRouterManager.getInstance().startRoute(imageView.context, emotion.detailUrl)

                        val json = JsonObject()
                        json.addProperty("imgurl", emotion.onBoardingGuideImage)
                        EventTracker.logActivityWithParam("active_weixiangke_share_succed_newbie_guide_click", json)
                    }
                }
                // Resource 0 removes the item background so the image stands alone.
                itemView.setBackgroundResource(0)
            } else if (!TextUtils.isEmpty(emotion.importantDesc)) {
                imageView.visibility = View.GONE
                itemView.setOnClickListener(null)
                messageText.visibility = View.VISIBLE
                // With a placeholder the important text goes through getFormatColorText in the
                // highlight color; without one it is shown plain.
                if (!emotion.importantPlaceholder.isNullOrEmpty()) {
                    val formatedText = ViewUtils.getFormatColorText(emotion.importantDesc, emotion.importantPlaceholder, ContextCompat.getColor(BaseApplication.getAppContext(), R.color.colorHighlight))
                    messageText.text = formatedText
                } else {
                    messageText.text = emotion.importantDesc
                }
                itemView.setBackgroundResource(R.drawable.bg_share_success_emotion)
            } else if (!TextUtils.isEmpty(emotion.rankDesc)) {
                imageView.visibility = View.GONE
                itemView.setOnClickListener(null)
                messageText.visibility = View.VISIBLE
                // Same placeholder rule as the important-text branch, but this one uses the rank
                // background.
                if (!emotion.rankPlaceholder.isNullOrEmpty()) {
                    val formatedText = ViewUtils.getFormatColorText(emotion.rankDesc, emotion.rankPlaceholder, ContextCompat.getColor(BaseApplication.getAppContext(), R.color.colorHighlight))
                    messageText.text = formatedText
                } else {
                    messageText.text = emotion.rankDesc
                }
                itemView.setBackgroundResource(R.drawable.bg_share_success_emotion_rank)
            } else if (!TextUtils.isEmpty(emotion.bigKaImage)) {
                //大卡
                imageView.visibility = View.VISIBLE
                messageText.visibility = View.GONE
                actionView.visibility = View.GONE
                // The large image branch mirrors the guide-image branch, with its own click event
                // and its image URL as the logged value.
                FrescoHelper.urlRequest(emotion.bigKaImage)
                        .getLoadConfig()
                        .setImageLoadCallback(AspectRatioSubscriber(imageView))
                        .build()
                        .loadInto(imageView)
                if (!TextUtils.isEmpty(emotion.detailUrl)) {
                    itemView.setOnClickListener {
                        UrlRouterManager.getInstance().startRoute(imageView.context, emotion.detailUrl)

                        val json = JsonObject()
                        json.addProperty("imgurl", emotion.bigKaImage)
                        EventTracker.logActivityWithParam("active_weixiangke_share_succed_influencer_stories_click", json)
                    }
                }
                // As in the guide branch, the background is removed for the image.
                itemView.setBackgroundResource(0)
            }
        }
    }

    /**
     * Nested class. Its claiming flag and the button's enabled state keep one holder from sending
     * a second claim while the first is still pending.
     */
    class OfficialGiftProfitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleText: TextView = itemView.findViewById(R.id.giftTitle)
        private val amountText: TextView = itemView.findViewById(R.id.giftAmount)
        private val timeText: TextView = itemView.findViewById(R.id.giftTime)
        private val actionButton: TextView = itemView.findViewById(R.id.giftAction)
        /**
         * Per-holder state, not per-gift; bind resets it.
         */
        private var claiming: Boolean = false


        private fun trackGiftEvent(event: String, gift: OfficialGiftProfitObj) {
            val json = JsonObject()
            // The whole gift object is serialized by Gson under "data", so every field of the gift
            // goes into both the exposure and the click events.
            json.add("data", Gson().toJsonTree(gift))
            EventTracker.logActivityWithParam(event, json)
        }

        fun bind(gift: OfficialGiftProfitObj) {
            // The reset makes a recycled holder start unlocked even if a claim for its previous
            // gift is still in flight.
            claiming = false
            actionButton.isEnabled = true
            titleText.setTypeface(FontManager.getInstance().typeface)
            trackGiftEvent("active_weixiangke_share_succeed_lijin_expose", gift)
            // 标题高亮
            val titleSpan = ViewUtils.getFormatColorText(gift.giftDesc, gift.giftDescVals, ContextCompat.getColor(itemView.context, R.color.colorGiftAmount))
            titleText.text = titleSpan

            val sign = "¥"
            // The amount is shown after a fixed currency sign; giftAmount "5.00" gives "¥5.00".
            // The sign is always at index 0, so the span covers index 0 to 1 and shrinks the sign
            // to 12 dp while the digits keep the view's size.
            val amountStr = sign + gift.giftAmount
            val amountSpannable = SpannableString(amountStr)
            val signIndex = amountStr.indexOf(sign)
            amountSpannable.setSpan(
                    AbsoluteSizeSpan(12, true),
                    signIndex,
                    signIndex + sign.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            amountText.text = amountSpannable
            amountText.setTypeface(FontManager.getInstance().typeface)

            // 时间高亮
            if (!gift.distributeTimeDesc.isNullOrEmpty()) {
                // The time line is highlighted only when a description exists; otherwise it is set
                // to an empty string so a recycled view does not show an old time.
                val timeSpan = ViewUtils.getFormatColorText(gift.distributeTimeDesc, gift.distributeTimeDescVals, ContextCompat.getColor(itemView.context, R.color.colorTime))
                timeText.text = timeSpan
            } else {
                timeText.text = ""
            }

            actionButton.setOnClickListener {
                // The click is logged before any guard, so taps during a pending claim or with a
                // missing code are still reported.
                trackGiftEvent("active_weixiangke_share_succeed_lijin_click", gift)
                if (claiming) {
                    return@setOnClickListener
                }
                // A null code becomes empty and ends with the error toast, with no request sent.
                val giftCode = gift.giftPreGenerateCode.orEmpty()
                if (giftCode.isEmpty()) {
                    ToastUtils.showLongToastResId(R.string.errorToast)
                    return@setOnClickListener
                }
                // The request is scoped to a LifecycleOwner taken from the item's context; a
                // context that is not one shows the error toast and sends nothing.
                val lifecycleOwner = itemView.context as? LifecycleOwner
                if (lifecycleOwner == null) {
                    ToastUtils.showLongToastResId(R.string.errorToast)
                    return@setOnClickListener
                }
                // The flag and the disabled button are set before the request, so repeated taps
                // hit the claiming check until a result arrives.
                claiming = true
                actionButton.isEnabled = false
                ProgressDialogHelper.showDialog(itemView.context)
                OfficialGiftProfitHelper.receiveProfitGift(lifecycleOwner, giftCode, object : ResultCallback {
                    override fun onResult(result: BizResult<*>) {
                        // Every result type first unlocks the button and closes the dialog.
                        claiming = false
                        actionButton.isEnabled = true
                        ProgressDialogHelper.dismissDialog()
                        when (result) {
                            is BizResult.SuccessResult<*> -> {
                                // The returned gift's h5Url is preferred, falling back to the
                                // bound gift's. On success with a URL the app routes there, then
                                // finishes the host Activity if the context is one.
                                val baseResult = result.data as BaseResult<*>?
                                val resultGift = baseResult?.data as OfficialGiftProfitObj?
                                val landUrl = resultGift?.h5Url ?: gift.h5Url
                                if (!landUrl.isNullOrEmpty()) {
                                    UrlRouterManager.getInstance().startRoute(itemView.context, landUrl)
                                    val context = itemView.context
                                    if (context is Activity) {
                                        context.finish()
                                    }
                                } else {
                                    ToastUtils.showLongToastResId(R.string.errorToast)
                                }
                            }
                            is BizResult.ErrorResult<*> -> {
                                // A business error shows the server's message; a thrown error
                                // shows the generic error string.
                                ToastUtils.showLongToast(result.errorMsg)
                            }
                            is BizResult.ThrowableResult<*> -> {
                                ToastUtils.showLongToastResId(R.string.errorToast)
                            }
                        }
                    }
                })
            }
        }

    }

}
