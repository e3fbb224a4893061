/*
 * Lets a user write and publish a timeline post (text, an optional title, picked images and a
 * category tag) through TimelinesPublishViewModel.publishContent. initView copies the intent
 * extras into the view model and picks one of two layouts: the standard one, or a hot-goods layout
 * used when activityId is "order_post" and TimeLinesConfig allows editing hot-push content.
 * initData wires the LiveData observers and applies the shared TimeLinesConfig data config through
 * initPublishConfig, which picks a group and tags by team scene or activityId and reruns on each
 * ConfigChangedEvent from the event bus. A publish result opens a success dialog or, in one
 * hot-goods case, jumps to the timelines tab, and a PublishSuccessEvent closes the screen.
 */
package com.jalsalia.vswxk.timelines

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.gson.EventBusUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.XFlowLayout
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.Tag
import com.jalsalia.vswxk.main.model.entity.TimelinesDataConfig
import com.jalsalia.vswxk.main.model.entity.TimelinesGoodsInfoV2
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.promotion.ui.utils.GridSpacingItemDecoration
import com.jalsalia.vswxk.timelines.adapter.TimelinesNewImageAdapter
import com.jalsalia.vswxk.timelines.viewmodel.TimelinesPublishViewModel
import com.jalsalia.vswxk.utils.KeyboardUtils
import common.R as CommonR
import app.model.ConfigChangedEvent
import app.model.PublishSuccessEvent
import app.image.FrescoHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.config.PermissionConfig

/**
 * Views are looked up lazily on first access, while publish state (activityId, goodsId, scene,
 * bizCode, group and selected tag) lives in the view model; the lint suppression covers the two
 * touch listeners, which only steer parent interception and never call performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class TimelinesPublishActivity : BaseCommonActivity() {

    companion object {
        /**
         * Cap on title length, applied both to template titles in initData and to typed titles in
         * the title TextWatcher.
         */
        const val TITLE_MAX_TEXT_LENGTH: Int = 50
    }

    /**
     * Holds the picked images; its images list drives the remaining-slot count in openGallery and
     * is the image list sent by the standard publish path.
     */
    private val mAdapter = TimelinesNewImageAdapter()
    /**
     * Shared by both picker intents in openGallery so onActivityResult handles either one the same
     * way.
     */
    private val selectImageRequestCode = 1

    /**
     * ViewModelProvider scopes the instance to this activity, so the same view model is returned
     * across configuration changes.
     */
    private val viewModel: TimelinesPublishViewModel by lazy {
        ViewModelProvider(this).get(TimelinesPublishViewModel::class.java)
    }
    /**
     * Falls back to an empty string when the extra is missing; initView copies it into
     * viewModel.goodsId, where it is the last fallback in goToLinkedGoodsDetail and a required
     * value in the new hot-goods publish path.
     */
    private val mProductId: String by lazy {
        intent?.getStringExtra("productId") ?: ""
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recycler_view)
    }

    private val groupText: TextView by lazy {
        findViewById(R.id.group_text)
    }
    private val tagTitleView: View by lazy {
        findViewById(R.id.tag_title)
    }
    private val publishTipsTextView: TextView by lazy {
        findViewById(R.id.publish_tips_text)
    }
    private val publishTipsLayout: View by lazy {
        findViewById(R.id.publish_tips_layout)
    }
    private val tagFlowLayout: XFlowLayout by lazy {
        findViewById(R.id.tag_flow_layout)
    }
    private val inputText: EditText by lazy {
        findViewById(R.id.input_text)
    }
    private val notifyView: View by lazy {
        findViewById(R.id.notify_view)
    }
    private val emptyPictureLayout: View by lazy {
        findViewById(R.id.empty_picture_layout)
    }
    private val emptyPictureImage: View by lazy {
        findViewById(R.id.empty_picture_image)
    }

    // ── 热销榜新版（开关开启且 activityId=order_post）新增 UI 组件 ──
    private val imageSection: View by lazy { findViewById(R.id.image_section) }
    /**
     * These hot-goods views are made visible only by setupNewHotGoodsPublishUi; initView hides
     * them in every other flow.
     */
    private val hotGoodsSpeechTitle: TextView by lazy { findViewById(R.id.hot_goods_speech_title) }
    private val hotGoodsLinkedTitle: TextView by lazy { findViewById(R.id.hot_goods_linked_title) }
    private val hotGoodsLinkedProductLayout: View by lazy { findViewById(R.id.hot_goods_linked_product_layout) }
    private val hotGoodsLinkedProductImage: VipImageView by lazy { findViewById(R.id.hot_goods_linked_product_image) }
    private val hotGoodsLinkedProductName: TextView by lazy { findViewById(R.id.hot_goods_linked_product_name) }
    private val hotGoodsLinkedProductPrice: TextView by lazy { findViewById(R.id.hot_goods_linked_product_price) }
    private val hotGoodsLinkedProductCommission: TextView by lazy { findViewById(R.id.hot_goods_linked_product_commission) }

    private val notifyText: TextView by lazy {
        findViewById(R.id.notify_text)
    }
    private val destText: View by lazy {
        findViewById(R.id.dest_text)
    }
    private val titleEditView: EditText by lazy {
        findViewById(R.id.title_edit)
    }
    private val recommendEditView: EditText by lazy {
        findViewById<EditText>(R.id.recommend_edit).apply {
            // 输入框内容可滚动时，阻止父布局拦截触摸事件
            setOnTouchListener { v, event ->
                val canScrollVertically =
                    canScrollVertically(1) || canScrollVertically(-1)
                // True when the text overflows in either direction; only then is the parent told
                // to leave the gesture alone, so a drag inside the field scrolls its text instead
                // of the page.
                if (canScrollVertically) {
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Interception is handed back on ACTION_UP so the parent can handle the
                        // next gesture normally.
                        v.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Returning false leaves the event to the EditText itself, keeping cursor
                // placement and focus working.
                return@setOnTouchListener false
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only non-empty template values overwrite the fields, so an empty template leaves what is
        // already there untouched.
        viewModel.templateContent.observe(this) { content ->
            if (!content.isNullOrEmpty()) {
                inputText.setText(content)
                inputText.setSelection(inputText.text?.length ?: 0)
            }
        }
        viewModel.templateTitle.observe(this) { title ->
            if (!title.isNullOrEmpty()) {
                // A 60-character template title becomes its first 50 characters, and the cursor is
                // placed at 50, the end of the trimmed text.
                val limitedTitle = title.take(TITLE_MAX_TEXT_LENGTH)
                titleEditView.setText(limitedTitle)
                titleEditView.setSelection(limitedTitle.length)
            }
        }
        viewModel.fetchTemplateContent()
        // ── 热销榜新版启用时：请求关联商品信息并在加载完成后执行 UI 更新 ──
        if (isNewHotGoodsPublish()) {
            // The linked-goods observer and fetch exist only in the new hot-goods flow, where
            // bindLinkedGoods fills the product strip shown by setupNewHotGoodsPublishUi.
            viewModel.linkedGoodsInfo.observe(this) { info ->
                bindLinkedGoods(info)
            }
            viewModel.fetchLinkedGoodsInfo(this)
        }
        // For "order_post" the shared config is requested again before anything else; then, if the
        // result reports no reward support and hot-push editing is not allowed, the timelines tab
        // opens and the screen finishes without showing the dialog.
        viewModel.publishResult.observe(this) {
            // 热销榜发布成功后刷新配置
            if (viewModel.activityId == "order_post") {
                TimeLinesConfig.requestTimelinesDataConfig()
            }
            // A null result does not equal false, so a null result skips this branch and still
            // reaches the success dialog.
            if (it?.getSupportReward() == false && viewModel.activityId == "order_post") {
                if (!TimeLinesConfig.isAllowEditHotPushContent()) {
                    TimeLinesConfig.openTimelinesTab(this)
                    finish()
                    return@observe
                }
            }
            // The dialog receives activityId, the selected tag's name (null when none is selected)
            // and the raw result as preview_data.
            val timelinesPublishSuccessDialog = TimelinesPublishSuccessDialog()
            timelinesPublishSuccessDialog.arguments = Bundle().apply {
                this.putString("activityId", viewModel.activityId)
                this.putString("tag", viewModel.selectedTag?.tagName)
                this.putSerializable("preview_data", it)
            }
            timelinesPublishSuccessDialog.show(supportFragmentManager, TimelinesPublishSuccessDialog::class.java.name)
        }

        // Prefilled read-only hot-goods case: text from the contentText extra is locked and its
        // height wraps the content, and images from the imageList extra are shown in full; a
        // missing imageList gives an empty adapter.
        if (viewModel.activityId == "order_post" && !TimeLinesConfig.isAllowEditHotPushContent()) {
            val contentText = intent?.getStringExtra("contentText")
            if (contentText != null) {
                inputText.setText(contentText)
                inputText.isEnabled = false
                inputText.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val imageList =
                intent?.getStringArrayListExtra("imageList")?.map { Uri.parse(it) }
            mAdapter.showAllImages = true
            mAdapter.setDataSources(
                ArrayList(imageList?.map { WrapItemData(0, it) } ?: emptyList()))
            ToastManager.showToastWithDuration(
                this@TimelinesPublishActivity,
                "已为您自动生成爆品分享内容，点击“发布”即可将商品分享到唯享圈~",
                10000
            )
        }
        // The config is requested only when none is cached; initPublishConfig returns early while
        // it is null, and refreshTimelinesConfig runs it again on a ConfigChangedEvent.
        if (TimeLinesConfig.getDataConfig() == null) {
            TimeLinesConfig.requestTimelinesDataConfig()
        }
        initPublishConfig()
    }

    /**
     * 将关联商品数据绑定到 UI（商品图、名称、价格、赚金额）。
     */
    @SuppressLint("SetTextI18n")
    private fun bindLinkedGoods(info: TimelinesGoodsInfoV2?) {
        // With no info the name and price are cleared, the commission is hidden and the click
        // target removed, while the previously loaded image stays in place.
        if (info == null) {
            hotGoodsLinkedProductName.text = ""
            hotGoodsLinkedProductPrice.text = ""
            hotGoodsLinkedProductCommission.visibility = View.GONE
            // 清除旧的点击监听
            hotGoodsLinkedProductLayout.setOnClickListener(null)
            return
        }
        // 商品名称
        hotGoodsLinkedProductName.text = info.goodsName ?: ""
        // 商品图片
        val smallImg = info.goodsShareInfo?.smallImage
        // The toast only informs the user; binding carries on with the transparent default
        // drawable as the image source.
        if(smallImg.isNullOrBlank()){
            ToastUtils.showLongToast("商品图片为空")
        }
        val imageRequest = if (smallImg.isNullOrBlank()) {
            FrescoHelper.resourceRequest(this@TimelinesPublishActivity, R.drawable.default_trans_icon)
        } else {
            FrescoHelper.urlRequest(smallImg)
        }
        // Every request gets a 4dp corner radius and uses the same default drawable as placeholder
        // and failure image, all center-cropped.
        imageRequest.displayOptions
            .setCornerRadius(DensityUtils.dpToPx(4).toFloat())
            .setPlaceholderImage(R.drawable.default_trans_icon, ScaleTypeProvider.centerCrop)
            .setFailureImage(R.drawable.default_trans_icon, ScaleTypeProvider.centerCrop)
            .setActualImageScaleType(ScaleTypeProvider.centerCrop)
            .builder
            .loadInto(hotGoodsLinkedProductImage)
        // 商品价格
        val vipPrice = info.goodsShareInfo?.vipPrice
        // A vipPrice of "59.9" is shown as "¥59.9"; a null or empty value shows nothing.
        hotGoodsLinkedProductPrice.text = if (vipPrice.isNullOrEmpty()) "" else "¥" + vipPrice
        // 赚金额
        var commissionText = info.goodsShareInfo?.shareInfo?.rebate?.commissionValue
        // The commission row is shown only when a value exists, and its label is a fixed prefix
        // followed by that value.
        if (commissionText.isNullOrEmpty()) {
            hotGoodsLinkedProductCommission.visibility = View.GONE
        } else {
            hotGoodsLinkedProductCommission.visibility = View.VISIBLE
            hotGoodsLinkedProductCommission.text = "赚￥${commissionText}"
        }
        // 跳转链接：拉取完成后绑定
        hotGoodsLinkedProductLayout.setOnClickListener {
            goToLinkedGoodsDetail(info)
        }
    }

    /**
     * 跳转至关联商品详情页。
     * 商品 ID 兜底链：goodsId -> goodsShareInfo.goodsId -> viewModel.goodsId（入口传入）。
     */
    private fun goToLinkedGoodsDetail(info: TimelinesGoodsInfoV2) {
        val shareInfo = info.goodsShareInfo
        // The first non-empty id wins: with goodsId "" and goodsShareInfo.goodsId "123" the result
        // is "123"; if all three are empty or null, a toast is shown and no navigation happens.
        val productId = info.goodsId?.takeIf { it.isNotEmpty() }
            ?: shareInfo?.goodsId?.takeIf { it.isNotEmpty() }
            ?: viewModel.goodsId?.takeIf { it.isNotEmpty() }
        if (productId.isNullOrEmpty()) {
            ToastUtils.showLongToast("暂无商品信息")
            return
        }
        val mainJumpEntity = MainJumpEntity()
        // detailUrl may be null; the remaining fields are fixed values passed to the router as
        // they are.
        mainJumpEntity.destUrl = shareInfo?.detailUrl
        mainJumpEntity.destUrlType = 2
        mainJumpEntity.productId = productId
        mainJumpEntity.originid = "44"
        mainJumpEntity.pageOrigin = "pgc"
        // The router receives the product-detail page URL, with the jump entity stored under the
        // "jump_params" key.
        val params = UrlRouterParams().apply {
            this.pageUrl = "wxkrouter://shopping/product_detail"
            this.paramMap["jump_params"] = mainJumpEntity
        }
        UrlRouterManager.getInstance().startRoute(this@TimelinesPublishActivity, params)
    }
    /**
     * 编辑框状态检查
     * @param editText 待检查的 EditText
     * @return 如果内容为空返回 false，否则返回 true
     */
    private fun checkEditTextStatus(editText: EditText): Boolean {
        if (editText.text.isEmpty()) {
            // 内容为空时更改提示语文本颜色
            val hintTextColor = ContextCompat.getColor(this, CommonR.color.lowerS)
            editText.setHintTextColor(hintTextColor)
            return false
        }
        return true
    }
    /**
     * Chooses which text fields exist for the current activityId and attaches their watchers; it
     * reads viewModel.activityId, so it must run after initView stores it, and calling it a second
     * time would attach duplicate watchers.
     */
    private fun checkEditView() {
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    recommendEditView.setHintTextColor(
                        ContextCompat.getColor(this@TimelinesPublishActivity, R.color.p1)
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        // For "order_post" the title field is hidden, and the recommendation field gets its
        // watcher only when hot-push editing is allowed.
        if (viewModel.activityId == "order_post") {
            //热销榜只有推荐语一个输入框
            titleEditView.isVisible = false
            if (TimeLinesConfig.isAllowEditHotPushContent()) {
                recommendEditView.addTextChangedListener(textWatcher)
            }
        } else {
            titleEditView.isVisible = true
            titleEditView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        titleEditView.setHintTextColor(
                            ContextCompat.getColor(
                                this@TimelinesPublishActivity,
                                R.color.p1
                            )
                        )
                    }
                    // The check uses >= so the toast also fires when the text reaches exactly 50
                    // characters, not only after trimming.
                    if (s.length >= TITLE_MAX_TEXT_LENGTH)
                        ToastUtils.showLongToast("标题长度不能超过$TITLE_MAX_TEXT_LENGTH")
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Pasting 55 characters triggers setText with the first 50; this re-enters the
                    // watcher at length 50, so no further trim happens, but afterTextChanged shows
                    // the length toast.
                    if (s.length > TITLE_MAX_TEXT_LENGTH) {
                        titleEditView.setText(s.subSequence(0, TITLE_MAX_TEXT_LENGTH))
                        titleEditView.setSelection(TITLE_MAX_TEXT_LENGTH)
                    }
                }
            })
            recommendEditView.addTextChangedListener(textWatcher)
        }
    }

    /**
     * 经验/问答初始化
     */
    internal fun handleExchangeOrQA(activityId: String, publishConfig: TimelinesDataConfig) {
        val groupId = when (activityId) {
            "exp_share" -> "1001000"
            "qa_reward" -> "1002000"
            else -> return
        }
        val treeList = publishConfig.categoryTree ?: return
        val treeItem = treeList.firstOrNull { it.groupType == "1" } ?: return
        viewModel.groupType = treeItem.groupType
        val goodsItem = treeItem.groups?.firstOrNull { it.groupId == groupId } ?: return
        groupText.text = goodsItem.groupName
        viewModel.groupId = goodsItem.groupId
        refreshTag(goodsItem.tags)
    }

    /**
     * 热销榜初始化
     */
    internal fun handleHotGoods(activityId: String, publishConfig: TimelinesDataConfig) {
        // Looks up group type "2" and group "1003000"; a null groupId is stored as an empty
        // string.
        val treeList = publishConfig.categoryTree ?: return
        val treeItem =
            treeList.firstOrNull { it.groupType == "2" } ?: return
        viewModel.groupType = treeItem.groupType
        val goodsItem =
            treeItem.groups?.firstOrNull { it.groupId == "1003000" } ?: return
        groupText.text = goodsItem.groupName
        viewModel.groupId = goodsItem.groupId ?: ""
        // Both branches preselect the first tag. When editing is allowed, the tag and group views
        // are hidden, so that preselected tag is used without being shown; otherwise the tag chips
        // are rendered.
        if (TimeLinesConfig.isAllowEditHotPushContent()) {
            //隐藏标签与分组相关内容
            tagTitleView.isGone = true
            groupText.isGone = true
            tagFlowLayout.isGone = true
            publishTipsLayout.isGone = true
            viewModel.selectedTag = goodsItem.tags?.firstOrNull()
        } else {
            publishTipsLayout.isGone = true
            viewModel.selectedTag = goodsItem.tags?.firstOrNull()
            refreshTag(goodsItem.tags)
        }
    }

    /**
     * 发起拼团或发布拼团战报
     */
    private fun handleTeamScene(publishConfig: TimelinesDataConfig) {
        // Team scenes take their group type and id from TimeLinesConfig.getGroupIdPair; the first
        // tag is preselected and the activity banner is hidden.
        val (groupType, groupId) = TimeLinesConfig.getGroupIdPair(viewModel.scene) ?: return
        val treeList = publishConfig.categoryTree ?: return
        val treeItem = treeList.firstOrNull { it.groupType == groupType } ?: return

        viewModel.groupType = treeItem.groupType
        val goodsItem = treeItem.groups?.firstOrNull { it.groupId == groupId } ?: return
        groupText.text = goodsItem.groupName

        viewModel.groupId = goodsItem.groupId
        val tags = goodsItem.tags
        viewModel.selectedTag = tags?.firstOrNull()
        refreshTag(tags)
        notifyView.isGone = true
    }

    private fun highlightPictureSelectView() {
        emptyPictureLayout.isVisible = true
        // 设置空态图片选择框尺寸大小，考虑margin
        emptyPictureImage.layoutParams.width = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(64)) / 3
        emptyPictureImage.layoutParams.height = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(64)) / 3
    }

    private fun initPublishConfig() {
        val publishConfig = TimeLinesConfig.getDataConfig() ?: return
        // Chips are cleared first so a rerun after a config change does not stack a second set.
        tagFlowLayout.removeAllViews()
        //处理团队场景
        if (TimeLinesConfig.getGroupIdPair(viewModel.scene) != null) {
            handleTeamScene(publishConfig)
            return
        }
        // These are function references with the signature (String, TimelinesDataConfig), which is
        // why both handlers accept the activityId and the config.
        val activityHandlers = mapOf(
            "exp_share" to ::handleExchangeOrQA,
            "qa_reward" to ::handleExchangeOrQA,
            "order_post" to ::handleHotGoods
        )

        viewModel.activityId?.let { activityHandlers[it]?.invoke(it, publishConfig) }

        val activityInfo =
            publishConfig.activityInfoList?.firstOrNull { it.activityId == viewModel.activityId }
        if (activityInfo != null && viewModel.activityId in setOf(
                "exp_share",
                "qa_reward",
                "order_post"
            )) {
            // The return inside let skips the final line, so the banner stays visible only when a
            // non-empty desc exists for one of the three activity ids; every other case hides it.
            activityInfo.desc?.takeIf { it.isNotEmpty() }?.let { desc ->
                showActivityInfo(desc, activityInfo.placeholders, activityInfo.ruleUrl)
                return
            }
        }
        notifyView.isGone = true
    }

    /**
     * 是否处于热销榜新版发布流（开关开启且 activityId 为 order_post）。
     * 命中时启用图片展示区隐藏 / 推荐语展示 / 关联商品展示等改造。
     */
    private fun isNewHotGoodsPublish(): Boolean {
        // Evaluated fresh on every call rather than cached, while the layout chosen from it is set
        // once in initView.
        return TimeLinesConfig.isAllowEditHotPushContent()
                && viewModel.activityId == "order_post"
    }

    // 权限校验通过后是否需要打开相册
    private var pendingOpenGallery = false

    private fun openGallery() {
        // Remaining slots are 9 minus the images already held: with 7 held, 2 remain and
        // multi-select is allowed; with 8, only single select is allowed; with 9 or more, a toast
        // is shown and nothing opens.
        val maxCount = 9 - mAdapter.images.size
        if (maxCount <= 0) {
            ToastUtils.showLongToast("最多只能选择 9 张图片")
            return
        }
        // The GET_CONTENT chooser is tried first; only if starting it throws, and only on Android
        // 13 or later, is the system photo picker tried instead; if that also fails or the device
        // is older, the error toast is shown.
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
            }
            startActivityForResult(Intent.createChooser(intent, "选择图片"), selectImageRequestCode)
        } catch (e: Exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    // The limit is clamped to both 9 and the platform picker maximum; when only
                    // one slot remains, the max extra is left out, which keeps the picker in
                    // single-select mode.
                    val pickMax = maxCount.coerceAtMost(9).coerceAtMost(MediaStore.getPickImagesMaxLimit())
                    val intent = Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                        type = "image/*"
                        if (pickMax > 1) {
                            putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, pickMax)
                        }
                    }
                    startActivityForResult(intent, selectImageRequestCode)
                    return
                } catch (e2: Exception) {
                }
            }
            ToastUtils.showLongToast("无法打开相册，请检查系统相册是否可用")
        }
    }

    override fun initListener() {
        // On Android 13 or later the gallery opens without any permission check. Below that, the
        // storage permissions are checked; if a request is needed, pendingOpenGallery is set so
        // that permissionPass opens the gallery once access is granted.
        mAdapter.addClickListener = (object : TimelinesNewImageAdapter.OnAddClickListener {
            override fun onAddClick() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openGallery()
                    return
                }
                val permissionArray = provideRequestPermission()
                if (needCheckPermission(permissionArray)) {
                    pendingOpenGallery = true
                    startValidatePermission()
                } else {
                    openGallery()
                }
            }
        })
        // The tag title acts as a help button and shows the same dialog used when publishing
        // without a tag.
        tagTitleView.setOnClickListener { showTagHelpDialog() }
    }

    override fun permissionPass() {
        super.permissionPass()
        // The flag is cleared before opening so that a later permission pass unrelated to the add
        // button does not reopen the gallery.
        if (pendingOpenGallery) {
            pendingOpenGallery = false
            openGallery()
        }
    }

    override fun provideRequestPermission(): Array<String> {
        // Only the pre-Android-13 branch is actually consulted by onAddClick, since newer versions
        // skip the check there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            PermissionConfig.storagePermissions
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extras are stored before checkEditView and isNewHotGoodsPublish run, as both read
        // activityId; empty scene and bizCode values are stored as null.
        viewModel.activityId = intent?.getStringExtra("activityId")
        viewModel.goodsId = mProductId
        viewModel.scene = intent?.getStringExtra("scene")?.takeIf { it.isNotEmpty() }
        viewModel.bizCode = intent?.getStringExtra("bizCode")?.takeIf { it.isNotEmpty() }
        val titleBarView = findViewById<TitleBarView>(R.id.titleBar)
        titleBarView.setRightIvVisiable(true)
        titleBarView.setRightIvImage(R.drawable.vector_upload)
        titleBarView.setRightIvClickListener {
            publishTimelines()
        }
        checkEditView()
        // ── 热销榜新版：隐藏图片展示区 / 推荐语改可编辑文案框 / 新增关联商品标题文本与关联商品展示条 ──
        if (isNewHotGoodsPublish()) {
            setupNewHotGoodsPublishUi()
        } else {
            // 非新版流程：新增控件默认隐藏，老图片展示区维持原有行为
            hotGoodsSpeechTitle.isGone = true
            hotGoodsLinkedTitle.isGone = true
            hotGoodsLinkedProductLayout.isGone = true
            recommendEditView.isGone = true
            inputText.isVisible = true
        }
        // Only "qa_reward" gets the hint without the required marker; publishTimelines actually
        // enforces a title only for "exp_share".
        if (viewModel.activityId == "qa_reward") {
            titleEditView.hint = "添加标题"
        } else {
            titleEditView.hint = "添加标题（必填）"
        }
        // The images are shown in a three-column grid with 16dp spacing.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                DensityUtils.dpToPx(16),
                false
            )
        )
        // Registration here pairs with the unregister call in onDestroy and enables the
        // publishSuccess and refreshTimelinesConfig subscribers.
        EventBusUtils.register(this)
        val cpPage = CpPage("page_weixiangke_wxq_publishwindows")
        CpPage.property(
            cpPage,
            JsonObject().apply {
                this.addProperty("activity_id", viewModel.activityId)
                // Team scenes map to a publish_type value, and every other scene logs an empty
                // string.
                this.addProperty(
                    "publish_type",
                    when (viewModel.scene) {
                        "TEAM_RECRUIT" -> "team_recruit"
                        "TEAM_REPORT" -> "team_report"
                        else -> ""
                    }
                )
            }
        )
        CpPage.enter(cpPage)

        // Same scroll handling as recommendEditView: the parent is kept from intercepting only
        // while the text can scroll, and control is released on ACTION_UP.
        inputText.setOnTouchListener { v, event ->
            val canScrollVertically =
                inputText.canScrollVertically(1) || inputText.canScrollVertically(-1)
            if (canScrollVertically) {
                v.parent?.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * 热销榜新版发布流的 UI 配置：
     * - 隐藏图片展示区与原 inputText
     * - 显示推荐语标题与可编辑文案框
     * - 显示关联商品标题与关联商品展示条
     */
    private fun setupNewHotGoodsPublishUi() {
        // Size and margins are applied only when the existing layout params are
        // MarginLayoutParams; otherwise they are skipped, while the hint, background, text size,
        // hint color and padding still apply. Reassigning layoutParams triggers a new layout pass.
        imageSection.isGone = true
        inputText.isGone = true
        recommendEditView.isVisible = true

        hotGoodsSpeechTitle.isVisible = true
        hotGoodsLinkedTitle.isVisible = true
        hotGoodsLinkedProductLayout.isVisible = true

        // 推荐语文本框：更换背景，14sp 字号，左右 12dp、上 8dp 间距
        recommendEditView.hint = "请填写推广商品时使用的文案，如我推广时使用的是xxx话术"
        recommendEditView.setBackgroundResource(R.drawable.corner_hot_goods_recommend_bg)
        recommendEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        recommendEditView.setHintTextColor(ContextCompat.getColor(this, R.color.b1))
        (recommendEditView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            height = DensityUtils.dpToPx(196)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            leftMargin = DensityUtils.dpToPx(12)
            rightMargin = DensityUtils.dpToPx(12)
            topMargin = DensityUtils.dpToPx(8)
            bottomMargin = 0
            recommendEditView.layoutParams = this
        }
        // 内边距 10dp
        recommendEditView.setPadding(
            DensityUtils.dpToPx(10),
            DensityUtils.dpToPx(10),
            DensityUtils.dpToPx(10),
            DensityUtils.dpToPx(10)
        )

        // 现价、赚价使用数字字体
        val dindTypeface = FontManager.getInstance().getTypeface()
        // The number typeface is applied only when FontManager returns one; otherwise the price
        // and commission keep their default font.
        if (dindTypeface != null) {
            hotGoodsLinkedProductPrice.typeface = dindTypeface
            hotGoodsLinkedProductCommission.typeface = dindTypeface
        }
    }

    private fun publishTimelines() {
        // The click is logged before any validation, so attempts that fail validation are tracked
        // too.
        val jsonObject = com.google.gson.JsonObject()
        jsonObject.addProperty("activity_id", viewModel.activityId)
        jsonObject.addProperty(
            "content_type", when (viewModel.scene) {
                "TEAM_RECRUIT" -> "team_recruit"
                "TEAM_REPORT" -> "team_record"
                else -> ""
            }
        )
        jsonObject.addProperty("team_id", viewModel.bizCode ?: "")
        EventTracker.logActivityWithParam("active_weixiangke_wxq_publish_send_click", jsonObject)

        // New hot-goods path: the recommendation text, goodsId and linked first image are each
        // required in that order, and publishContent is called with a null title and an empty
        // image list.
        if (isNewHotGoodsPublish()) {
            // 新流程：仅推荐语为必填
            KeyboardUtils.hideKeyboardForView(recommendEditView)
            if (!checkEditTextStatus(recommendEditView)) {
                return
            }
            val goodsId = viewModel.goodsId
            if (goodsId.isNullOrEmpty()) {
                ToastUtils.showLongToast("商品信息缺失，请返回重试")
                return
            }
            // 校验关联商品首图，不传图片列表
            val linkedImg = viewModel.resolveLinkedGoodsFirstImage()
            if (linkedImg.isNullOrEmpty()) {
                ToastUtils.showLongToast("商品图片为空")
                return
            }
            viewModel.publishContent(
                this@TimelinesPublishActivity,
                null,
                recommendEditView.text?.toString() ?: "",
                emptyList()
            )
        } else {
            // Standard path: the content is required, a title is required only for "exp_share"
            // (which turns the empty hint to the warning color), and a selected tag is required
            // for every activity except "order_post"; the title may be empty for the others.
            KeyboardUtils.hideKeyboardForView(inputText)
            val content = inputText.text.toString()
            if (content.isEmpty()) {
                ToastUtils.showLongToast("内容不能为空！")
                return
            }
            val title = titleEditView.text.toString()
            if (viewModel.activityId == "exp_share") {
                if (TextUtils.isEmpty(title)) {
                    // 经验分享没填写标题做提示
                    checkEditTextStatus(titleEditView)
                    return
                }
            }
            if (viewModel.activityId != "order_post") {
                val tag = viewModel.selectedTag
                if (tag == null) {
                    showTagHelpDialog()
                    return
                }
            }
            // The adapter's current images are sent as the image list, which may be empty.
            viewModel.publishContent(
                this@TimelinesPublishActivity,
                title,
                content,
                mAdapter.images
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == selectImageRequestCode) {
            // Cancelled or failed picks are ignored entirely; the empty-picture placeholder is
            // hidden only when at least one URI came back.
            if (resultCode == RESULT_OK) {
                val clipData = data?.clipData
                val uri = data?.data
                var selectList: List<Uri>? = null
                // Multi-select returns the items in clipData, and single-select returns them in
                // data. Clip items without a URI are skipped. The adapter appends the selection to
                // the images already held, up to 9 in total.
                if (clipData != null) {
                    val count = clipData.itemCount
                    val list = mutableListOf<Uri>()
                    for (i in 0 until count) {
                        clipData.getItemAt(i)?.uri?.let { list.add(it) }
                    }
                    selectList = list
                } else if (uri != null) {
                    selectList = arrayListOf(uri)
                }
                if (selectList != null) {
                    emptyPictureLayout.isVisible = false
                    mAdapter.setDataSources(
                        ArrayList(selectList.map { WrapItemData(0, it) }))
                }
                // Scrolls so the last grid item, normally the newest selection or the add cell, is
                // in view.
                recyclerView.smoothScrollToPosition(mAdapter.itemCount - 1)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun publishSuccess(event: PublishSuccessEvent) {
        // Closes the screen whenever any PublishSuccessEvent is posted; delivery happens on the
        // main thread.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the event bus registered in initView, so the subscribers stop receiving
        // events once the activity is destroyed.
        EventBusUtils.unregister(this)
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_publish_timelines
    }

    private fun refreshTag(itemTags: List<Tag>?) {
        // The whole chip row is rebuilt on each call, rather than toggling the state of existing
        // chips.
        tagFlowLayout.removeAllViews()
        // Empty or null tags hide the tag title; nothing here makes it visible again.
        if (itemTags.isNullOrEmpty()){
            tagTitleView.isGone = true
        }
        itemTags?.forEach {
            TextView(this).apply {
                this.setBackgroundResource(R.drawable.bg_choose_tag)
                this.setTextColor(ContextCompat.getColorStateList(context, R.color.A1))
                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                this.setPadding(
                    DensityUtils.dpToPx(12),
                    DensityUtils.dpToPx(5),
                    DensityUtils.dpToPx(12),
                    DensityUtils.dpToPx(5)
                )
                this.compoundDrawablePadding = DensityUtils.dpToPx(2)
                // 设置左边图标
                if (viewModel.selectedTag?.tagId == it.tagId) {
                    this.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_item_selected, 0, 0, 0)
                } else {
                    this.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_unselect, 0, 0, 0)
                }
                this.text = it.tagName
                this.isSelected = viewModel.selectedTag?.tagId == it.tagId
                // Tapping the already selected chip does nothing, so a tag cannot be deselected;
                // tapping another chip stores it and rebuilds the row from the same list.
                this.setOnClickListener { v ->
                    if (viewModel.selectedTag?.tagId == it.tagId) {
                        return@setOnClickListener
                    }
                    viewModel.selectedTag = it
                    refreshTag(itemTags)
                }
            }.also {
                tagFlowLayout.addView(it)
            }
        }
    }

    /**
     * Re-running initPublishConfig clears and rebuilds the chips; handleHotGoods and
     * handleTeamScene also reset selectedTag to the first tag, while the other handlers keep the
     * current selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTimelinesConfig(event: ConfigChangedEvent)  {
        //刷新页面配置
        initPublishConfig()
    }

    private fun showActivityInfo(desc: String, placeholders: List<String>?, ruleUrl: String?) {
        // The desc text is formatted by ViewUtils using the placeholders list and the t0 color.
        val notifyContent = ViewUtils.getFormatColorText(
            desc, placeholders, ContextCompat.getColor(
                this, R.color
                    .t0
            )
        )
        notifyText.text = notifyContent
        notifyView.isSelected = true
        notifyView.isVisible = true
        // Only a null ruleUrl hides the link; any non-null value, including an empty one, shows it
        // and routes to that URL on tap.
        if(ruleUrl != null){
            destText.isVisible = true
            destText.setOnClickListener {
                UrlRouterManager.getInstance().startRoute(this@TimelinesPublishActivity,
                    ruleUrl)
            }
        }else{
            destText.isVisible = false
        }
    }

    // 提示弹窗按钮点击无额外操作
    class NoOpDialogListener : GeneralCommonDialog.GeneralDialogListener {
        override fun onSubmitClick(v: View) {}
        override fun onLeftClick(v: View) {}
        override fun onRightClick(v: View) {}
    }

    private fun showTagHelpDialog() {
        // The help text has one version for "exp_share" and a shared version for every other
        // activity; the dialog's buttons do nothing beyond closing it.
        GeneralCommonDialog(
            this@TimelinesPublishActivity, false, null,
            if (viewModel.activityId == "exp_share")
                "请为您要发布经验内容选择一个分类，便于推手针对性学习您的经验\n请注意发布的内容需与所选分类吻合，否则可能影响审核结果"
            else "请为您要发布问答交流内容选择一个分类，便于推手针对性参与您的问题讨论\n请注意发布的内容需与所选分类吻合，否则可能影响审核结果",
            "我知道了",
            NoOpDialogListener()
        ).show()
    }


}
