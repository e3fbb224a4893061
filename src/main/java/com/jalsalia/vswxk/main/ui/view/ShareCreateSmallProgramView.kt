/*
 * A vertical panel that shows a product share card and lets the user save a mini-program QR code
 * image. initView stores its flags, clears both containers, wires the save button and calls
 * loadShareInfoNewEntityData. That method fills lightartData when it is missing, sets the goods
 * name, and then either renders a template image into mLaViewContainer or binds a fallback stub
 * into imgContainer. The QR URL comes from the entity or from a QRCodeRefreshEvent, which is
 * received only while the view is attached. snapshotBitmap draws whichever container is visible,
 * and it returns null until initView has run and that container has content with a positive
 * measured size.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.gson.EventBusUtils
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ImageDownLoader
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateSmallProgramFragment
import com.jalsalia.vswxk.main.ui.util.LightArtShareUtils
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.utils.VipTagSpan
import common.Images
import app.share.model.QRCodeRefreshEvent
import kotlin.jvm.JvmOverloads
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import res.Drawables
import res.Ids
import res.Layouts
import theme.Colors

/**
 * Exactly one of share_small_program_old and imgContainer is made visible by the loaders, and that
 * visibility drives getSnapshotView and isSnapshotReady.
 */
class ShareCreateSmallProgramView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val mContentView = View.inflate(context, Layouts.view_create_small_program, this)
    private val goodsNameTv: TextView = mContentView.findViewById(Ids.goods_name)
    private val share_small_program_old: FrameLayout = mContentView.findViewById(Ids.share_small_program_old)
    private val mLaViewContainer: FrameLayout = share_small_program_old.findViewById(Ids.la_view_container)
    private val saveImageTv: TextView = mContentView.findViewById(Ids.save_image)
    private val imgContainer: ViewGroup = mContentView.findViewById(Ids.img_container)
    /**
     * The stub is created on first use, then kept and reused across initView calls; its
     * contentView is moved into imgContainer on each default load.
     */
    private val miniProgrammerViewStub by lazy {
        ShareCreateMiniProgrammerViewStub(context)
    }

    private var shareInfoNewEntity: ShareInfoNewEntity? = null
    private var showSvipPrice = false
    /**
     * Starts empty and changes only when an event carries a non-empty URL, so the check in
     * loadShareInfoNewEntityData finds it empty unless such an event came first.
     */
    private var wxXiaochengxuQRCodeUrl: String? = ""
    private var mAdCode = ""
    init {
        orientation = VERTICAL
    }

    fun initView(
        shareInfoNewEntity: ShareInfoNewEntity,
        adCode: String,
        checkSaveImageAction: () -> Boolean,
    ) {
        // Same as the four-argument form with showSvipPrice set to false.
        initView(shareInfoNewEntity, adCode, false, checkSaveImageAction)
    }

    fun initView(
        shareInfoNewEntity: ShareInfoNewEntity,
        adCode: String,
        showSvipPrice: Boolean,
        checkSaveImageAction: () -> Boolean,
    ) {
        // Must be assigned before loadShareInfoNewEntityData, because initLightArtData reads it
        // when deciding whether to copy svipPrice.
        this.showSvipPrice = showSvipPrice
        mAdCode = adCode
        // Clearing both containers keeps repeated initView calls from stacking old images; it also
        // detaches the stub's contentView, which loadDefaultView adds back.
        mLaViewContainer.removeAllViews()
        imgContainer.removeAllViews()
        // The caller's check runs on every click; when it returns false, nothing is downloaded or
        // logged.
        saveImageTv.setOnClickListener {
            if (checkSaveImageAction()) {
                saveQRCode()
            }
        }
        val titleView = mContentView.findViewById<TextView>(Ids.id_title)
        // Builds a circular 20dp default icon and places it at the start of the title text with
        // 5dp padding.
        val drawableDefault = RoundedBitmapDrawableFactory.create(
            resources,
            BitmapFactory.decodeResource(resources, Images.defaultIcon)
        )
        drawableDefault.setBounds(0, 0, ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(20f))
        drawableDefault.isCircular = true
        titleView.compoundDrawablePadding = ScreenUtils.dpToPx(5f)
        titleView.setCompoundDrawables(drawableDefault, null, null, null)
        loadShareInfoNewEntityData(shareInfoNewEntity)
    }

    private fun initLightArtData(){
        // Keeps any lightartData the entity already has; otherwise it builds one from the entity's
        // fields, so after this call lightartData is always non-null.
        shareInfoNewEntity?.let {
            //本地光子数据
            if(it.lightartData != null) return
            val lightArtData = ShareInfoNewEntity.LightArtData().apply {
                img = shareInfoNewEntity?.smallImage
                wxXiaochengxucouponPriceSuff = shareInfoNewEntity?.wxXiaochengxucouponPriceSuff
                wxXiaochengxuVipPriceNew = shareInfoNewEntity?.wxXiaochengxuVipPriceNew
                marketPrice = shareInfoNewEntity?.marketPrice
                vipPrice = shareInfoNewEntity?.vipPrice
                hotCount = shareInfoNewEntity?.hotCount
                // Becomes the string "true" only when goodsActStatus equals 2 and predictPrice is
                // non-empty; a null status counts as 0, which gives "false".
                isPredict =
                        ((shareInfoNewEntity?.shareDesc?.goodsActStatus ?: 0) == 2 && !shareInfoNewEntity?.shareDesc?.predictPrice.isNullOrEmpty())
                            .toString()
                shareDesc = shareInfoNewEntity?.shareDesc
                tagList = shareInfoNewEntity?.tagList
                // The svip price goes into the template data only when the caller asked for it.
                svipPrice = if(showSvipPrice) shareInfoNewEntity?.svipPrice else null
                supportGiftCoupon = shareInfoNewEntity?.supportGiftCoupon ?: 0
                supportGiftCouponDesc = shareInfoNewEntity?.supportGiftCouponDesc
                giftCouponDesc = shareInfoNewEntity?.giftCouponDesc
                shareIcon = shareInfoNewEntity?.shareIcon
                slogan = shareInfoNewEntity?.slogan
                decisionFactor = shareInfoNewEntity?.decisionFactor
                govSubsidyTagDesc = shareInfoNewEntity?.govSubsidyTagDesc
                stateSubsidyTagDesc = shareInfoNewEntity?.stateSubsidyTagDesc
                priceReductionTag = shareInfoNewEntity?.priceReductionTag
            }
            // The template data is one JSON string under the key "data"; if parsing throws
            // JSONException, the map stays empty but is still assigned.
            val lightartDataMap = HashMap<String, String>()
            try {
                val json = JSONObject(JsonUtils.toJson(lightArtData))
                val lightart = json.toString()
                lightartDataMap["data"] = lightart
            } catch (e: JSONException) {
                AppLog.error(ShareCreateSmallProgramFragment::class.java, e.message)
            }
            shareInfoNewEntity!!.lightartData = lightartDataMap
        }
    }
    private fun loadShareInfoNewEntityData(shareInfoNewEntity: ShareInfoNewEntity){
        this.shareInfoNewEntity = shareInfoNewEntity
        initLightArtData()
        //根据是否包含光子数据来加载不同的view
        var shareInfoEntity = shareInfoNewEntity

        // An empty name leaves goodsNameTv with whatever text it already had.
        if (!TextUtils.isEmpty(shareInfoEntity.name)) {
            var goodsNameStr = SpannableStringBuilder(shareInfoNewEntity.name)
            // With a sourceType, the text becomes the sourceType drawn as a tag span, a 4-unit
            // spacer, then the name; for example sourceType "A" and name "B" render as [A] B.
            if (!TextUtils.isEmpty(shareInfoEntity.sourceType)) {
                val newGoodsNameStr = SpannableStringBuilder(shareInfoEntity.sourceType)
                val drawable =
                    ContextCompat.getDrawable(context, Drawables.shape_tag_bg_share_detail)
                newGoodsNameStr.setSpan(
                    VipTagSpan(
                        drawable,
                        ContextCompat.getColor(context, Colors.tag_text_color),
                        ScreenUtils.dpToPx(10f),
                        ScreenUtils.dpToPx(4f).toFloat(),
                        0f,
                        ScreenUtils.dpToPx(16f)
                    ),
                    0,
                    newGoodsNameStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                newGoodsNameStr.append(ViewUtils.createSpecifyDistance(4))
                newGoodsNameStr.append(goodsNameStr)
                goodsNameStr = newGoodsNameStr
            }
            goodsNameTv.text = goodsNameStr
        }
        // Because initLightArtData has just set lightartData, the template path is tried here; the
        // stub appears through its onError fallback.
        if (shareInfoNewEntity.lightartData != null) {
            loadLightArtView()
        } else {
            loadDefaultView()
        }
        // Shows the save button only when both the entity URL and an event-supplied URL are
        // non-empty at load time; a later event can still show it.
        if (!TextUtils.isEmpty(shareInfoNewEntity.wxXiaochengxuQRCodeUrl) && !TextUtils.isEmpty(wxXiaochengxuQRCodeUrl)) {
            saveImageTv.setVisibility(View.VISIBLE)
        } else {
            saveImageTv.setVisibility(View.GONE)
        }
    }

    /**
     * 加载默认样式小程序
     */
    private fun loadDefaultView(){
        val contentView = miniProgrammerViewStub.contentView
        // A view can be added to only one parent, so the stub is removed from its old parent
        // before it is added to imgContainer.
        if (contentView.parent !== imgContainer) {
            if (contentView.parent is ViewGroup) {
                (contentView.parent as ViewGroup).removeView(contentView)
            }
            imgContainer.addView(contentView)
        }
        // The entity can be null here only if this runs before any load; bindData receives it as
        // it is.
        miniProgrammerViewStub.bindData(shareInfoNewEntity)
        imgContainer.visibility = VISIBLE
        share_small_program_old.visibility = GONE
    }

    /**
     * 加载自定义光子样式小程序view
     */
    private fun loadLightArtView(){
        // The template id is always the default one; the result is delivered through the callback.
        LightArtShareUtils.loadShareView(
            context,
            LightArtShareUtils.defaultShareTemplateId,
            shareInfoNewEntity?.lightartData as Map<*, *>,
            object : TaskUtils.TaskCallback2 {
                override fun onSuccess(result: Any?) {
                    // Results that are not a Bitmap are ignored, which leaves the visibility and
                    // containers unchanged.
                    if (result is Bitmap) {
                        share_small_program_old.setVisibility(View.VISIBLE)
                        imgContainer.setVisibility(View.GONE)
                        val imageView = ImageView(context)
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
                        imageView.setLayoutParams(
                            FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                        imageView.setImageBitmap(result)
                        // The image is appended rather than replacing earlier children; initView's
                        // removeAllViews is what clears them between loads.
                        mLaViewContainer.addView(imageView)
                    }
                }

                override fun onError(throwable: Throwable) {
                    // A failed render switches to the stub view, which also makes imgContainer the
                    // snapshot target.
                    loadDefaultView()
                }

                override fun onFinally() {

                }
            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here and unregistering on detach means QR refresh events reach this view
        // only while it is in a window.
        EventBusUtils.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusUtils.unregister(this)
    }

    /**
     * Delivered on the main thread. An empty URL hides the button but keeps the URL stored
     * earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshQRCodeEvent(event: QRCodeRefreshEvent) {
        if (!TextUtils.isEmpty(event.qrCodeUrl)) {
            wxXiaochengxuQRCodeUrl = event.qrCodeUrl
            saveImageTv.setVisibility(VISIBLE)
        } else {
            saveImageTv.setVisibility(GONE)
        }
    }

    fun getSnapshotView(): View {
        // Returns the inner container rather than the outer frame in the template case, so the
        // drawn image holds only the template content.
        return if (share_small_program_old.visibility == VISIBLE) mLaViewContainer else imgContainer
    }

    /**
     * Ready means an entity is loaded, the visible container has at least one child, and that
     * container measures to a positive width and height.
     */
    fun isSnapshotReady(): Boolean {
        if (shareInfoNewEntity == null) return false
        return if (share_small_program_old.getVisibility() == VISIBLE) {
            if (mLaViewContainer.getChildCount() == 0) {
                return false
            }
            measureSnapshotSize(getSnapshotView()) != null
        } else {
            if (imgContainer.getChildCount() == 0) {
                return false
            }
            measureSnapshotSize(getSnapshotView()) != null
        }
    }

    /**
     * Measures again, lays the view out at its measured size at 0,0, and draws it into an
     * ARGB_8888 bitmap; any Exception while creating or drawing returns null.
     */
    fun snapshotBitmap(): Bitmap? {
        if (!isSnapshotReady()) {
            return null
        }
        val targetView = getSnapshotView()
        val measures = measureSnapshotSize(targetView) ?: return null
        targetView.layout(0, 0, measures.first, measures.second)
        return try {
            val bitmap = Bitmap.createBitmap(measures.first, measures.second, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            targetView.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 用于测量view 的宽高
     */
    private fun measureSnapshotSize(targetView: View): Pair<Int, Int>? {
        // In the template case the outer frame is first measured and laid out exactly at
        // 250x200dp, so the inner container sits inside a parent that already has a fixed size.
        if(targetView == mLaViewContainer){
            val width = ScreenUtils.dpToPx(SNAPSHOT_SLOT_WIDTH_DP)
            val height = ScreenUtils.dpToPx(SNAPSHOT_SLOT_HEIGHT_DP)
            share_small_program_old.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            share_small_program_old.layout(0, 0, width, height)
        }
        // imgContainer gets an exact 250dp width and a free height; mLaViewContainer is
        // unconstrained on both axes, so its size comes from its children.
        val widthSpec = if (targetView === imgContainer) {
            MeasureSpec.makeMeasureSpec(
                ScreenUtils.dpToPx(SNAPSHOT_SLOT_WIDTH_DP),
                MeasureSpec.EXACTLY
            )
        } else {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        targetView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val width = targetView.measuredWidth
        val height = targetView.measuredHeight
        // For example, a measured width of 0 returns null, which makes isSnapshotReady false and
        // snapshotBitmap return null.
        return if (width <= 0 || height <= 0) null else width to height
    }

    /**
     * The progress dialog is dismissed inside the save callback, and an empty returned path counts
     * as a failure.
     */
    private fun saveBitmap(bitmap: Bitmap) {
        ProgressDialogHelper.showDialog(context)
        ImageDownLoader(BaseApplication.getAppContext()).saveBitmapToDefaultDir(
            bitmap
        ) { path ->
            ProgressDialogHelper.dismissDialog()
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showLongToast("保存失败")
            } else {
                ToastUtils.showLongToast("保存成功")
            }
        }
    }

    private fun saveQRCode() {
        // The entity's URL wins when it is non-empty. Otherwise the event URL is used, and an
        // empty result is rejected just below.
        val tmpWxXiaochengxuQRCodeUrl =
            shareInfoNewEntity?.wxXiaochengxuQRCodeUrl?.takeIf { it.isNotEmpty() } ?: wxXiaochengxuQRCodeUrl ?: return
        if (TextUtils.isEmpty(tmpWxXiaochengxuQRCodeUrl)) return
        // The download, the inflation of the QR layout and its snapshot all run inside this task;
        // saving is handed to a second task with the flag set to true.
        ProgressDialogHelper.showDialog(context)
        TaskUtils.execTaskWithDefaults(Runnable { // 下载图片
            val bm = ImageDownLoader(BaseApplication.getAppContext())
                .getBitmap(tmpWxXiaochengxuQRCodeUrl, BaseApplication.getAppContext().externalCacheDir)
            val picViewLayout =
                View.inflate(BaseApplication.getAppContext(), Layouts.v_save_qrcode, null)
            (picViewLayout.findViewById<View>(Ids.qrcode_image) as ImageView).setImageBitmap(bm)
            val bitmap = ViewBitmapUtils.snapshot(picViewLayout)
            TaskUtils.execTaskWithDefaults(Runnable { saveBitmap(bitmap) }, true)
        })

        //日志
        val properties = JsonObject()
        properties.addProperty("ad_code", mAdCode)
        properties.addProperty("share_code", shareInfoNewEntity?.shareInfo?.shareCode)
        EventTracker.logActivityWithParam(
            "active_weixiangke_download_mini_QRCode",
            properties
        )
    }

    /**
     * Sizes in dp for the snapshot slot; the width is used for both containers, the height only
     * for the template frame.
     */
    companion object {
        private const val SNAPSHOT_SLOT_WIDTH_DP = 250f
        private const val SNAPSHOT_SLOT_HEIGHT_DP = 200f
    }
}
