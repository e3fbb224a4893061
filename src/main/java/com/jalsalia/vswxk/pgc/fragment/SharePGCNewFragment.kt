/*
 * Shows a share screen for a list of share-target materials. On view creation it appends copies of
 * routine-joined items, downloads their images in order through ShareMaterialManager, and counts
 * the results in refreshDownLoadImgCount until the expected total arrives. Once loading ends,
 * showShareContentView splits the previews into posters and products, fills the ViewPager2 adapter
 * and indicator dots, and stores the visible entity in selectImageResultEntity. The share buttons
 * build a ShareStartEntity from that entity for ShareAgent, with this fragment as listener, and
 * the save button copies the shown images to the gallery; onDestroy deletes the downloaded files.
 */
package com.jalsalia.vswxk.pgc.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import commonui.CommonColors
import app.config.PermissionConfig
import app.poster.ShareMaterialManager
import res.R
import app.albedor.AppServices
import app.share.host.ShareListener
import com.google.gson.JsonObject
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.TextHelper
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.FileUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.ImageResultEntity
import com.jalsalia.vswxk.main.ui.adapt.PGCPreviewAdapter
import share.agent.ShareAgent
import share.agent.ShareChannelHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SharePGCNewFragment : BaseFragment(), ShareListener {
    companion object {
        const val TAG: String = "SharePGCFragment"
        /**
         * Values are assigned straight to fields rather than put into an arguments bundle, so only
         * the instance built here carries them; they must be set before onViewCreated reads them.
         */
        fun newInstance(adCode: String, originid: String, adpCommonShareModel: AdpCommonShareModel?, shareMaterialDataSource: ArrayList<AdpShareContentModel.ShareTargetMaterialVO>, fromMixStream: Boolean): SharePGCNewFragment {
            return SharePGCNewFragment().apply {
                this.adCode = adCode
                this.originid = originid
                this.adpCommonShareModel = adpCommonShareModel
                this.fromMixStream = fromMixStream
                this.shareMaterialDataSource = shareMaterialDataSource
            }
        }
    }

    /**
     * Each view is looked up lazily through requireView, so none of these may be touched before
     * the view exists; the first lookup is cached.
     */
    private val loadView: LoadingLayout4Home by lazy { requireView().findViewById(R.id.loadView) }
    private val previewViewPager: ViewPager2 by lazy { requireView().findViewById(R.id.previewViewPager) }
    private val postContain: ViewGroup by lazy { requireView().findViewById(R.id.postContain) }
    private val shareContainer: View by lazy { requireView().findViewById(R.id.shareContainer) }
    private val shareWeChatTv: TextView by lazy { requireView().findViewById(R.id.shareWeChatTv) }
    private val shareWechatFriendsTv: TextView by lazy { requireView().findViewById(R.id.shareWechatFriendsTv) }
    private val savePictureTv: TextView by lazy { requireView().findViewById(R.id.savePictureTv) }
    private val switchProduct: TextView by lazy { requireView().findViewById(R.id.switchProduct) }
    private val switchPoster: TextView by lazy { requireView().findViewById(R.id.switchPoster) }
    private val cancelView: View by lazy { requireView().findViewById(R.id.cancelView) }
    private val indicatorContainer: LinearLayout by lazy { requireView().findViewById(R.id.indicatorContainer) }

    /**
     * Image used by both WeChat buttons; null until images finish loading, and set again whenever
     * the category is rebuilt or a page is selected.
     */
    private var selectImageResultEntity: ImageResultEntity? = null
    private var adCode: String = ""
    private var originid: String = ""
    /**
     * Index of the indicator dot that is currently enabled; it is reset to 0 every time the
     * indicators are rebuilt.
     */
    private var preSelectPosition: Int = 0
    /**
     * Taken from ShareAgent's enabled check for the first non-null channel; it stays true when no
     * channel is found.
     */
    private var isEnable = true

    private var shareMaterialDataSource = ArrayList<AdpShareContentModel.ShareTargetMaterialVO>()
    /**
     * Created on first use with the view lifecycle, so it must first be touched after the view
     * exists; the same adapter is reused when switching categories.
     */
    private val adapter by lazy {
        PGCPreviewAdapter(requireContext(), viewLifecycleOwner.lifecycle)
    }
    private var adpCommonShareModel: AdpCommonShareModel? = null
    private var fromMixStream: Boolean = false
    /**
     * Number of successful downloads expected, from countShareItems; downLoadTimes reaching this
     * value marks loading as complete.
     */
    private var allSize = 0
    private var downLoadTimes: Int = 0
    private var isLoadImgOver = false
    /**
     * Entities are collected in arrival order and reversed once when the last expected one
     * arrives.
     */
    private var previewImageResultEntities: MutableList<ImageResultEntity> = ArrayList()
    /**
     * True while posters are shown; toSwitchPoster and toSwitchProduct use it to ignore taps on
     * the current category.
     */
    private var isSwitchPoster = true
    /**
     * Kept so the previous callback can be unregistered before a new one is registered.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    override fun provideLayoutResId(): Int {
        return R.layout.pgc_fragment_new_share_layout
    }


    override fun initView(rootView: View?) {

    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With nothing to share, the activity is closed before any view or download work starts.
        if (shareMaterialDataSource.isEmpty()) {
            activity?.finish()
            return
        }
        // Must run before countShareItems and the download so the copies are counted and fetched;
        // e.g. 3 items with one joinRoutineCode of 1 become 4.
        copyAddMaterialVoIfNeed()
        val commonShareAppInfo = CommonShareAppInfo()
        adpCommonShareModel?.let { model ->
            val shareChannels = model.shareChannels
            if (!CollectionUtils.isEmpty(shareChannels)) {
                // 取第一个非空的渠道
                shareChannels.firstOrNull { it != null }?.let { channel ->
                    commonShareAppInfo.mAppIcon = channel.iconImage
                    commonShareAppInfo.mAppTitle = channel.iconTitle
                    commonShareAppInfo.mId = 128
                    commonShareAppInfo.mEnable = ShareAgent.getInstance().isChannelEnabled(requireContext(), commonShareAppInfo.mId)
                    isEnable = commonShareAppInfo.mEnable
                }
            } else {
                activity?.finish()
            }
        }

        // May be null when no channel matches; it is passed on to countShareItems as is.
        val shareMaterialVO =
            ShareChannelHelper.getInstance().findChannel(adpCommonShareModel, commonShareAppInfo.mId)?.shareMaterial
        loadView.showLoading()
        allSize = ShareMaterialManager.getInstance()
            .countShareItems(shareMaterialDataSource, shareMaterialVO)
        // Each download result is handed to refreshDownLoadImgCount together with its count.
        ShareMaterialManager.getInstance()
            .downloadImageByOrder(
                requireContext(),
                postContain,
                shareMaterialDataSource,
                shareMaterialDataSource.size - 1,
                false
            ) { count, imageResultEntity ->
                refreshDownLoadImgCount(count, imageResultEntity)
            }
    }

    /**
     *  为每个 joinRoutineCode == 1 的 AdpShareContentModel.ShareTargetMaterialVO 拷贝一份，
     *  拷贝的 joinRoutineCode 改为 0，并追加到列表末尾。
     */
    private fun copyAddMaterialVoIfNeed() {
        // Copies are gathered in a separate list and added afterwards, because adding to
        // shareMaterialDataSource inside its own forEach would throw
        // ConcurrentModificationException.
        val routineCopyShareTargetMaterialVO =
            mutableListOf<AdpShareContentModel.ShareTargetMaterialVO>().apply {
                shareMaterialDataSource.forEach { shareTargetMaterialVO ->
                    if (shareTargetMaterialVO.joinRoutineCode == 1) {
                        // Inside apply, shareTargetMaterialVO still names the source item, since
                        // the new val is not in scope until its initializer ends; the unqualified
                        // names on the left are set on the new copy.
                        val shareTargetMaterialVO =
                            AdpShareContentModel.ShareTargetMaterialVO().apply {
                                targetId = shareTargetMaterialVO.targetId
                                targetType = shareTargetMaterialVO.targetType
                                mvalue = shareTargetMaterialVO.mvalue
                                commission = shareTargetMaterialVO.commission
                                commissionRatio = shareTargetMaterialVO.commissionRatio
                                commissionTips = shareTargetMaterialVO.commissionTips
                                showCommissionTips = shareTargetMaterialVO.showCommissionTips
                                vipPrice = shareTargetMaterialVO.vipPrice
                                marketPrice = shareTargetMaterialVO.marketPrice
                                targetName = shareTargetMaterialVO.targetName
                                detailUrlApp = shareTargetMaterialVO.detailUrlApp
                                // The copy gets 0, so it is not copied again and differs from its
                                // source only in this field.
                                joinRoutineCode = 0
                                picThumb = shareTargetMaterialVO.picThumb
                                status = shareTargetMaterialVO.status
                                statusName = shareTargetMaterialVO.statusName
                                brandLogoUrl = shareTargetMaterialVO.brandLogoUrl
                                contentType = shareTargetMaterialVO.contentType
                                localType = shareTargetMaterialVO.localType
                            }
                        add(shareTargetMaterialVO)
                    }
                }
            }
        // Copies go at the end in source order, and the original items are left unchanged.
        shareMaterialDataSource.addAll(routineCopyShareTargetMaterialVO)
    }

    /**
     * Copies only the first shareContent entry of the first channel; nothing is copied when it is
     * missing or empty.
     */
    private fun copyTextToClipboard() {
        val shareMaterial = getShareMaterial()
        val shareContent: String = shareMaterial?.shareContent?.firstOrNull().orEmpty()
        if (shareContent.isNotEmpty()) {
            TextHelper.copyToClipboard(fragmentActivity, shareContent)
        }
    }

    /**
     * Share style and origin are fixed; the image comes from the entity's imageUrl and the path
     * from its routineUrl.
     */
    private fun createShareStartEntity(imageResultEntity: ImageResultEntity): ShareStartEntity {
        return ShareStartEntity().apply {
            shareStyle = 1
            originid = "44"
            imageURL = imageResultEntity.imageUrl
            path = imageResultEntity.routineUrl
        }
    }

    /**
     * Reads only the first channel; returns null when the model is null or has no channels.
     */
    private fun getShareMaterial(): AdpCommonShareModel.AdpCommonShareMaterialModel? {
        return adpCommonShareModel?.shareChannels?.takeIf { it.isNotEmpty() }?.let {
            it[0].shareMaterial
        }
    }

    /**
     * Maps a share type to the channel code used for ShareAgent.getChannelName and the
     * last-share-time check; e.g. toShareWeChat(4) gives 3, and any value not listed gives 10.
     */
    private fun getShareChan(shareType: Int): Int {
        return when (shareType) {
            0 -> 0
            1 -> 1
            2 -> 2
            4 -> 3
            8 -> 4
            16 -> 5
            32 -> 7
            64 -> 8
            else -> 10
        }
    }

    /**
     * Builds one 7dp dot per image with a 13dp gap before every dot but the first, all disabled
     * except dot 0.
     */
    private fun initIndicator(imageResultEntities: List<ImageResultEntity>) {
        indicatorContainer.removeAllViews()
        for (i in imageResultEntities.indices) {
            val view = View(requireContext())
            view.setBackgroundResource(R.drawable.pgc_share_indicator_selector_bg)
            val layoutParams = LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(7f), ScreenUtils.dpToPx(7f)
            )
            if (i != 0) {
                layoutParams.leftMargin = ScreenUtils.dpToPx(13f)
            }
            view.isEnabled = false
            indicatorContainer.addView(view, layoutParams)
        }
        if (imageResultEntities.isNotEmpty()) {
            indicatorContainer.getChildAt(0).isEnabled = true
        }
        preSelectPosition = 0
        // A single image or none hides the dots.
        indicatorContainer.visibility = if (imageResultEntities.size > 1) View.VISIBLE else View.GONE
        // Without unregistering, each category switch would stack another callback on the pager.
        pageChangeCallback?.let { previewViewPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The selected entity follows the visible page, so sharing always uses the image
                // on screen.
                updateShareImageResultEntity(adapter.items[position] as ImageResultEntity)
                // The old dot is disabled before the new one is enabled, so reselecting the same
                // position leaves it enabled.
                indicatorContainer.getChildAt(preSelectPosition).isEnabled = false
                indicatorContainer.getChildAt(position).isEnabled = true
                preSelectPosition = position
            }
        }.also { previewViewPager.registerOnPageChangeCallback(it) }
    }

    override fun initListener() {
        switchPoster.setOnClickListener {
            toSwitchPoster()
        }
        switchProduct.setOnClickListener {
            toSwitchProduct()
        }
        shareWeChatTv.setOnClickListener {
            // Share types 2 and 4 map to channel codes 2 and 3 in getShareChan.
            toShareWeChat(2)
        }
        shareWechatFriendsTv.setOnClickListener {
            toShareWeChat(4)
        }
        savePictureTv.setOnClickListener {
            toSaveAllPictures()
        }
        cancelView.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Synchronized so that downLoadTimes and the list are updated by one callback at a time. A
     * result counts only with a positive count, a non-null entity and a non-empty imageUrl; e.g.
     * with allSize 4 the fourth valid result reverses the list and shows it.
     */
    @Synchronized
    private fun refreshDownLoadImgCount(imgCount: Int, imageResultEntity: ImageResultEntity?): Boolean {
        AppLog.debug(
            SharePGCNewFragment::class.java,
            "refreshDownLoadImgCount: $downLoadTimes count $imgCount"
        )
        if (imgCount > 0 && imageResultEntity != null && imageResultEntity.imageUrl?.length ?: 0 > 0) {
            downLoadTimes++
            previewImageResultEntities.add(imageResultEntity)
            if (downLoadTimes == allSize) {
                previewImageResultEntities = previewImageResultEntities.reversed().toMutableList()
                isLoadImgOver = true
                onImagesLoaded()
            }
        } else {
            // An invalid result shows whatever has been collected so far; onImagesLoaded closes
            // the screen if that is nothing.
            onImagesLoaded()
        }
        return isLoadImgOver
    }

    private fun onImagesLoaded() {
        // viewLifecycleOwner throws when there is no view, so a result that arrives after the view
        // is gone is dropped here.
        if (view == null) {
            return
        }
        // The coroutine runs on the main thread once the view lifecycle is at least CREATED, so
        // the UI updates happen off the download callback.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // With no usable image, the user gets a toast and the activity closes.
            if (previewImageResultEntities.size <= 0) {
                loadView.showContent()
                ToastUtils.showLongToastResId(R.string.pgc_share_error_no_image)
                activity?.finish()
                return@launchWhenCreated
            }
            showShareContentView(true)
        }
    }

    private fun shareCpEvent(shareChan: Int) {
        val shareMaterial = getShareMaterial()
        // Elapsed milliseconds as a string, stored as the last share time.
        val nowTime = SignedParams.getElapsedMillis().toString()
        val contentType: String = ShareAgent.getChannelName(shareChan)
        JsonObject().apply {
            addProperty("promotion_channel", contentType)
            addProperty("origin_id", "54")
            addProperty("ad_code", adCode)
            addProperty("share_code", shareMaterial?.shareCode)
            EventTracker.logActivityWithParam("active_weixiangke_share_to", toString())
        }
        // Channel codes 7 and 8, from share types 32 and 64, are logged but do not update the last
        // share time.
        if (shareChan != 7 && shareChan != 8) {
            AppServices.getSession().setLastShareTime(nowTime)
        }
    }

    /*
   * 显示分享组件
   * */
    private fun showShareContentView(defaultIsPoster: Boolean) {
        shareContainer.visibility = View.VISIBLE
        loadView.showContent()
        val imageResultPosters = previewImageResultEntities.filter { it.isPoster }
        val imageResultProducts = previewImageResultEntities.filter { !it.isPoster }
        var isPoster = defaultIsPoster
        // The switch buttons appear only when both posters and products exist.
        if (imageResultPosters.isEmpty() || imageResultProducts.isEmpty()) {
            switchPoster.visibility = View.GONE
            switchProduct.visibility = View.GONE
        } else {
            switchPoster.visibility = View.VISIBLE
            switchProduct.visibility = View.VISIBLE
        }

        // An empty requested category falls back to the other one; e.g. asking for posters with 0
        // posters and 3 products shows products.
        if (imageResultPosters.isEmpty()) {
            isPoster = false
        }
        if (imageResultProducts.isEmpty()) {
            isPoster = true
        }

        val shareImageResultAdata = when (isPoster) {
            true -> imageResultPosters
            else -> imageResultProducts
        }

        if (isPoster) {
            switchPoster.setTextColor(resources.getColor(CommonColors.selectedText))
            switchProduct.setTextColor(resources.getColor(R.color.pgc_switch_unselected_text))
            switchPoster.setBackgroundResource(R.drawable.pgc_switch_selected_bg)
            switchProduct.setBackgroundResource(R.drawable.pgc_switch_unselected_bg)
        } else {
            switchPoster.setTextColor(resources.getColor(R.color.pgc_switch_unselected_text))
            switchProduct.setTextColor(resources.getColor(CommonColors.selectedText))
            switchPoster.setBackgroundResource(R.drawable.pgc_switch_unselected_bg)
            switchProduct.setBackgroundResource(R.drawable.pgc_switch_selected_bg)
        }

        // Labels show each category's count, e.g. two posters give "海报(2)".
        switchPoster.text = "海报(${imageResultPosters.size})"
        switchProduct.text = "图片(${imageResultProducts.size})"

        if (shareImageResultAdata.isNotEmpty()) {
            // The first image is selected right away, so sharing works before any page change
            // fires.
            updateShareImageResultEntity(shareImageResultAdata.get(0))
        }

        // Posted so the pager has been measured; 25dp is taken off its height as the preview
        // limit, and a height of 0 leaves the adapter's limit unchanged.
        previewViewPager.post {
            // 页面仍有效时才设置预览
            if (FragmentUtils.isActive(this, activity)) {
                val previewMaxHeight = if (previewViewPager.height > 0) previewViewPager.height - ScreenUtils.dpToPx(25f) else null
                previewMaxHeight?.let { adapter.setMaxPreviewHeight(it) }
                adapter.setPreviewImages(shareImageResultAdata, isPoster)
                previewViewPager.adapter = adapter
            }
        }
        // Dots are built at once, while the adapter is only attached in the posted block.
        initIndicator(shareImageResultAdata)
        // Recorded after the fallback, so it reflects the category actually shown.
        isSwitchPoster = isPoster
    }

    private fun storageRequestPermission(): Array<String> {
        return PermissionConfig.storagePermissions
    }

    /**
     * Logs the tap, then checks storage permission; if a request is needed it starts validation
     * and returns, so the user must tap again after granting.
     */
    private fun toSaveAllPictures() {
        val shareMaterial = getShareMaterial()
        JsonObject().apply {
            addProperty("img_type", if (isSwitchPoster) "海报" else "图片")
            addProperty("ad_code", adCode)
            addProperty("share_code", shareMaterial?.shareCode)
            CpTracker.logEventWithParams("active_weixiangke_download_all_image", this)
        }

        lifecycleScope.launch(Dispatchers.Main) {
            val activity = fragmentActivity
            if (activity is BaseCommonActivity) {
                val needCheckPermission = activity.needCheckPermission(storageRequestPermission())
                if (needCheckPermission) {
                    activity.setRequestPermissionArray(storageRequestPermission())
                    activity.startValidatePermission()
                    return@launch
                }
            }
            // Saves only the adapter's current items, i.e. the category on screen.
            val shareImagePaths = adapter.items.map { it as ImageResultEntity }
            var hasFailure = false
            withContext(Dispatchers.IO) {
                shareImagePaths.forEach {
                    // Entities without a local path are logged and skipped, and they do not count
                    // as a failure.
                    if (TextUtils.isEmpty(it.imagePath)) {
                        AppLog.error(
                            javaClass,
                            "imageUrl: ${it.imageUrl} imagePath: ${it.imagePath} isEmpty"
                        )
                        return@forEach
                    }
                    // Each file is named from the current time in milliseconds; an exception marks
                    // a failure but the loop continues with the next image.
                    runCatching {
                        val fileName = "${System.currentTimeMillis()}.jpg"
                        // copyFileToGallery reports IO errors by returning false rather than
                        // throwing.
                        if (!FileUtils.copyFileToGallery(context, it.imagePath, fileName)) {
                            hasFailure = true
                        }
                    }.onFailure {
                        hasFailure = true
                        it.printStackTrace()
                        AppLog.error(javaClass, "toSaveAllPictures onFailure: ${it.message})")
                    }
                }
            }
            // Failed copies are logged, and the toast reports whether any copy failed.
            ToastUtils.showLongToast(if (hasFailure) "保存图片失败" else "保存图片成功")
        }
    }

    /**
     * Does nothing until an image is selected; when the channel is disabled it only shows a toast.
     * Otherwise it copies the text, logs the event, then starts the share.
     */
    private fun toShareWeChat(shareType: Int) {
        selectImageResultEntity ?: return
        if (!isEnable) {
            ToastUtils.showLongToast("未检测到安装")
            return
        }
        copyTextToClipboard()
        shareCpEvent(getShareChan(shareType))
        ShareAgent.getInstance()
            .shareWithEntity(shareType, this, activity, createShareStartEntity(selectImageResultEntity!!))

    }

    /**
     * Ignored when posters are already shown; otherwise logs the click and rebuilds the view for
     * posters.
     */
    private fun toSwitchPoster() {
        if (isSwitchPoster) return
        JsonObject().apply {
            addProperty("img_type", "海报")
            CpTracker.logEventWithParams("active_weixiangke_material_image_click", this)
        }
        showShareContentView(true)
    }

    /**
     * Ignored when products are already shown; otherwise logs the click and rebuilds the view for
     * products.
     */
    private fun toSwitchProduct() {
        if (!isSwitchPoster) return
        JsonObject().apply {
            addProperty("img_type", "图片")
            CpTracker.logEventWithParams("active_weixiangke_material_image_click", this)
        }
        showShareContentView(false)
    }

    private fun updateShareImageResultEntity(shareImageResultEntity: ImageResultEntity) {
        selectImageResultEntity = shareImageResultEntity
    }

    /**
     * 分享回调
     */
    override fun onShareCB(reponse: Int, shareChan: Int, msg: String?) {
        // The result is passed on to ShareAgent, and the activity closes whatever the response.
        ShareAgent.getInstance().shareFinishedWithMessage(activity, shareChan, reponse, msg)
        activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // MainScope is not tied to this fragment, so deletion goes on in the background after it
        // is destroyed; entities without a path are skipped.
        MainScope().launch(Dispatchers.IO) {
            previewImageResultEntities.forEach {
                val imagePath = it.imagePath ?: return@forEach
                FileUtils.deleteFiles(File(imagePath), true)
            }
        }
    }
}
