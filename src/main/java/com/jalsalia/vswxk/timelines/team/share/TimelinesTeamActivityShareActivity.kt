/*
 * Shows a team activity poster that can be saved to the gallery, copies the team number (with the
 * activity link when one is given), and publishes a title, body and up to nine images through the
 * publish view model. initView copies the intent extras into both view models and wires the views.
 * initData then attaches the LiveData observers before it starts the poster load, the template
 * fetch and the publish-group setup. Below Android 13, storage permission is gated by the
 * pendingOpenGallery and pendingDownloadRequested flags, which the permission callbacks read and
 * clear. EventBus events re-run the group setup when the config arrives and close the screen after
 * a successful publish.
 */
package com.jalsalia.vswxk.timelines.team.share

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Outline
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.EventBusUtils
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ImageDownLoader
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesDataConfig
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.promotion.ui.utils.GridSpacingItemDecoration
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesPublishSuccessDialog
import com.jalsalia.vswxk.timelines.adapter.TimelinesNewImageAdapter
import com.jalsalia.vswxk.timelines.viewmodel.TimelinesPublishViewModel
import com.jalsalia.vswxk.utils.ShareCopyUtil
import app.model.ConfigChangedEvent
import app.model.PublishSuccessEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.config.PermissionConfig
import res.R

/**
 * 团队活动分享页：展示活动海报（可保存到相册）、复制团长号，并可将标题/正文/图片发布到朋友圈。
 * scene 为 TEAM_RECRUIT 时展示「复制团长号」板块。
 */
class TimelinesTeamActivityShareActivity : BaseCommonActivity() {

    /**
     * REQUEST_SELECT_IMAGE ties both gallery intents in launchGallery to the branch in
     * onActivityResult. TITLE_MAX_LENGTH caps the title in both the typing watcher and the
     * template fill.
     */
    companion object {
        private const val REQUEST_SELECT_IMAGE = 1001
        private const val TITLE_MAX_LENGTH = 30
    }


    private val titleBar: TitleBarView by lazy { findViewById(R.id.title_bar) }

    /**
     * Both view models come from ViewModelProvider(this), so they are scoped to this activity and
     * survive configuration changes. initView still rewrites their scene and team fields on each
     * create.
     */
    private val shareViewModel by lazy {
        ViewModelProvider(this).get(TimelinesTeamActivityShareViewModel::class.java)
    }

    private val publishViewModel by lazy {
        ViewModelProvider(this).get(TimelinesPublishViewModel::class.java)
    }

    private val imageAdapter by lazy { TimelinesNewImageAdapter() }

    private val publishImagesView: RecyclerView by lazy { findViewById(R.id.rv_image_list) }

    private val savePosterView: ImageView by lazy { findViewById(R.id.ig_poster) }

    private val publishTitleEdit: EditText by lazy { findViewById(R.id.tv_publish_title_edit) }

    private val publishContentEdit: EditText by lazy { findViewById(R.id.tv_publish_content_edit) }

    private val publishBtn: TextView by lazy { findViewById(R.id.tv_publish_btn) }

    private val downloadBtn: TextView by lazy { findViewById(R.id.tv_download_btn) }

    private val copyBtn: TextView by lazy { findViewById(R.id.tv_copy_btn) }

    private val teamNoText: TextView by lazy { findViewById(R.id.tv_team_no_text) }

    private val saveTitleText: TextView by lazy { findViewById(R.id.tv_save_title) }

    private val saveDescText: TextView by lazy { findViewById(R.id.tv_save_desc) }

    private val sectionCopyTitle: View by lazy { findViewById(R.id.rl_section_copy_title) }

    private val copyCard: View by lazy { findViewById(R.id.ll_copy_card) }

    override fun provideLayoutResId(): Int = R.layout.timelines_activity_share_item

    override fun initView(savedInstanceState: Bundle?) {
        // takeIf turns an empty extra into null, so later null-or-empty checks and the
        // "TEAM_RECRUIT" comparison treat a blank extra as absent.
        shareViewModel.scene = intent?.getStringExtra("scene")?.takeIf { it.isNotEmpty() }
        shareViewModel.teamNo = intent?.getStringExtra("teamNo")?.takeIf { it.isNotEmpty() }
        shareViewModel.activityUrl = intent?.getStringExtra("activityUrl")?.takeIf { it.isNotEmpty() }
        publishViewModel.scene = shareViewModel.scene
        // The team number doubles as the publish bizCode, so a missing teamNo leaves bizCode null.
        publishViewModel.bizCode = shareViewModel.teamNo

        // 仅 TEAM_RECRUIT 场景显示「复制团长号」板块
        val showCopyTitle = shareViewModel.scene == "TEAM_RECRUIT"
        // The same scene flag picks the title, shows or hides the copy section and card, and picks
        // the save texts. Any scene other than "TEAM_RECRUIT", including null, gets the activity
        // variants.
        titleBar.setTitle(
            if (showCopyTitle) getString(R.string.team_share_title_recruit) else getString(R.string.team_share_title_activity)
        )
        val vis = if (showCopyTitle) View.VISIBLE else View.GONE
        sectionCopyTitle.visibility = vis
        copyCard.visibility = vis
        teamNoText.text = shareViewModel.teamNo.orEmpty()
        saveTitleText.setText(if (showCopyTitle) R.string.team_share_save_title_recruit else R.string.team_share_save_title_activity)
        saveDescText.setText(if (showCopyTitle) R.string.team_share_save_desc_recruit else R.string.team_share_save_desc_activity)

        // 发布图片九宫格
        val padding = DensityUtils.dp2px(16)
        val rv = publishImagesView
        rv.layoutManager = GridLayoutManager(rv.context, 3)
        rv.adapter = imageAdapter
        rv.addItemDecoration(GridSpacingItemDecoration(3, padding, false))
        // The item size is computed after layout because the width is 0 before measurement. If the
        // width is still 0 here, itemSize keeps the adapter's own value.
        rv.post {
            if (rv.width > 0) {
                imageAdapter.itemSize = TimelinesNewImageAdapter.calculateItemSize(rv.width, padding)
            }
        }
        imageAdapter.addClickListener = (object : TimelinesNewImageAdapter.OnAddClickListener {
            override fun onAddClick() {
                openGallery()
            }
        })
        publishTitleEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Cutting the text and calling setText fires onTextChanged again. That second pass
            // sees exactly 30 characters and stops. Example: pasting 35 characters leaves the
            // first 30 with the cursor at 30.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > TITLE_MAX_LENGTH) {
                    publishTitleEdit.setText(s.subSequence(0, TITLE_MAX_LENGTH))
                    publishTitleEdit.setSelection(TITLE_MAX_LENGTH)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        publishBtn.setOnClickListener { publishToTimelines() }
        downloadBtn.setOnClickListener { downloadPoster() }
        copyBtn.setOnClickListener { copyTeamNo() }

        // 海报预览四角裁 8dp 圆角
        applyRoundClip(savePosterView)

        // Registered here and unregistered in onDestroy, so config and publish events only reach a
        // live screen.
        EventBusUtils.register(this)
        reportPageEnter()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Multi-select results arrive in clipData and a single pick arrives in data.data. Items
        // without a uri are skipped. An empty result changes nothing.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK) {
            val uris = mutableListOf<Uri>()
            val clipData = data?.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    clipData.getItemAt(i)?.uri?.let { uris.add(it) }
                }
            } else {
                data?.data?.let { uris.add(it) }
            }
            if (uris.isNotEmpty()) {
                imageAdapter.setDataSources(uris.map { WrapItemData(0, it) }.toMutableList())
                // Scrolls to the last adapter position so the newly added images come into view.
                publishImagesView.smoothScrollToPosition(imageAdapter.itemCount - 1)
            }
        }
    }

    /**
     * Delivers the config that initData requested when none was cached, so group setup runs either
     * at once in initData or here when the config arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onConfigChanged(event: ConfigChangedEvent) {
        // 发圈配置更新后重新设置发布分组
        setupPublishGroup(TimeLinesConfig.getDataConfig())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onPublishSuccess(event: PublishSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    /**
     * Runs for both permission flows. A pending gallery open takes priority, and a grant is left
     * to permissionPass. Otherwise a held poster is saved only if the download button asked for
     * it. Both download fields are then cleared, even when nothing was pending.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // While a gallery open is waiting on permission, permissionPass handles it, so a held
        // poster is not saved on this result. A denial drops the pending gallery open.
        if (pendingOpenGallery) {
            if (!granted) pendingOpenGallery = false
            return
        }
        if (pendingDownloadRequested) {
            pendingDownloadBitmap?.let { savePoster(it) }
        }
        pendingDownloadRequested = false
        pendingDownloadBitmap = null
    }

    /**
     * Only reacts when openGallery set pendingOpenGallery. The flag is cleared before launching so
     * the launch happens once.
     */
    override fun permissionPass() {
        super.permissionPass()
        if (pendingOpenGallery) {
            pendingOpenGallery = false
            launchGallery()
        }
    }

    override fun provideRequestPermission(): Array<String> {
        // On Android 13 and above this is READ_MEDIA_IMAGES. However, openGallery and
        // downloadPoster skip the check entirely on those versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf("android.permission.READ_MEDIA_IMAGES")
        } else {
            PermissionConfig.storagePermissions!!
        }
    }

    override fun initListener() {
    }

    /**
     * The observers are attached before the loads at the end of this method, so the first poster,
     * template and publish results all reach the UI.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 海报图：展示并留存为待下载图
        shareViewModel.posterBitmap.observe(this) { bitmap ->
            if (bitmap == null) return@observe
            savePosterView.setImageBitmap(bitmap)
            // Holding the poster here lets downloadPoster use it without reading the LiveData
            // again.
            pendingDownloadBitmap = bitmap
        }
        shareViewModel.posterUri.observe(this) { uri ->
            seedPosterImage(uri)
        }
        shareViewModel.decodeFailed.observe(this) { fail ->
            if (fail == true) {
                ToastUtils.showLongToast(getString(R.string.team_share_image_unavailable))
            }
        }

        // 仅当输入框为空且模板文案非空时才填充，避免覆盖已有输入。
        publishViewModel.templateTitle.observe(this) { title ->
            if (!title.isNullOrEmpty() && publishTitleEdit.text.isNullOrEmpty()) {
                val finalTitle = title.take(TITLE_MAX_LENGTH)
                publishTitleEdit.setText(finalTitle)
                publishTitleEdit.setSelection(finalTitle.length)
            }
        }
        publishViewModel.templateContent.observe(this) { content ->
            if (!content.isNullOrEmpty() && publishContentEdit.text.isNullOrEmpty()) {
                publishContentEdit.setText(content)
                publishContentEdit.setSelection(publishContentEdit.text?.length ?: 0)
            }
        }
        // 发布成功：弹出发布成功弹框
        publishViewModel.publishResult.observe(this) { data ->
            val dialog = TimelinesPublishSuccessDialog()
            val args = Bundle()
            args.putSerializable("preview_data", data)
            dialog.setArguments(args)
            dialog.show(supportFragmentManager, TimelinesPublishSuccessDialog::class.java.name)
        }
        // 发布结果埋点：result=success/fail；失败时带 fail_code。
        publishViewModel.publishOutcome.observe(this) { outcome ->
            val props = shareCommonProps()
            props.addProperty("result", if (outcome.success) "success" else "fail")
            if (!outcome.success) props.addProperty("fail_code", outcome.failCode ?: "")
            EventTracker.logActivityWithParam("active_weixiangke_wxq_activity_share_publish_result", props)
        }
        // 加载海报与模板文案，并据发圈配置设置发布分组。
        shareViewModel.loadPoster(this, intent?.getStringExtra("bizDataPath"), intent?.getStringExtra("bizData"))
        publishViewModel.fetchTemplateContent()
        // With no cached config, group setup waits for ConfigChangedEvent. Until then
        // publishGroupReady stays false and publishing is refused.
        if (TimeLinesConfig.getDataConfig() == null) {
            TimeLinesConfig.requestTimelinesDataConfig()
        } else {
            setupPublishGroup(TimeLinesConfig.getDataConfig())
        }
    }

    /**
     * 据 scene 映射 (groupType, groupId)，命中 dataConfig 的 categoryTree 中对应项，
     * 把发布 groupId 设为命中项、取其首个 tag。
     */
    private fun setupPublishGroup(dataConfig: TimelinesDataConfig?) {
        // Each lookup returns early on a miss. Example: if the scene maps to type A and group B,
        // and the tree has tab A without group B, groupType is set but groupId and the tag are
        // not, and publishGroupReady stays false.
        val (targetGroupType, targetGroupId) = TimeLinesConfig.getGroupIdPair(publishViewModel.scene) ?: return
        val tree = dataConfig?.categoryTree ?: return
        val tab = tree.firstOrNull { it.groupType == targetGroupType } ?: return
        publishViewModel.groupType = tab.groupType
        val group = tab.groups?.firstOrNull { it.groupId == targetGroupId } ?: return
        publishViewModel.groupId = group.groupId
        publishViewModel.selectedTag = group.tags?.firstOrNull()
        // This is the only place that sets the flag, and nothing resets it, so a later config
        // event can only refresh the values.
        publishGroupReady = true
    }

    private fun publishToTimelines() {
        // The click is logged before validation, so refused attempts are counted too.
        EventTracker.logActivityWithParam("active_weixiangke_wxq_activity_share_publish_click", shareCommonProps())
        // The checks run in order: group, trimmed title, trimmed content, images. The first one
        // that fails shows its toast and stops. Whitespace-only text counts as empty.
        if (!publishGroupReady || publishViewModel.selectedTag == null) {
            ToastUtils.showLongToast(getString(R.string.team_share_group_not_ready))
            return
        }
        val title = publishTitleEdit.text?.toString()?.trim().orEmpty()
        if (title.isEmpty()) {
            ToastUtils.showLongToast(getString(R.string.team_share_title_empty))
            return
        }
        val content = publishContentEdit.text?.toString()?.trim().orEmpty()
        if (content.isEmpty()) {
            ToastUtils.showLongToast(getString(R.string.team_share_content_empty))
            return
        }
        // 发布图片来源于发布图片九宫格；图片为空不发布。
        val imgs = imageAdapter.images
        if (imgs.isEmpty()) {
            ToastUtils.showLongToast(getString(R.string.team_share_image_unavailable))
            return
        }
        // A copy of the image list is passed, so later edits in the adapter do not alter the
        // request.
        publishViewModel.publishContent(this, title, content, imgs.toList())
    }

    private fun copyTeamNo() {
        EventTracker.logActivityWithParam("active_weixiangke_wxq_activity_share_copy_click", shareCommonProps())
        val teamNo = shareViewModel.teamNo
        if (teamNo.isNullOrEmpty()) {
            ToastUtils.showLongToast(getString(R.string.team_share_team_no_empty))
            return
        }
        // 有活动链接时按格式拼接团长号与链接，否则只复制团长号
        val activityUrl = shareViewModel.activityUrl?.trim().orEmpty()
        // With a non-blank link, the team number and the trimmed link fill the format string in
        // that order. Otherwise only the team number is copied.
        val content = if (activityUrl.isNotEmpty()) {
            getString(R.string.team_share_copy_format, teamNo, activityUrl)
        } else {
            teamNo
        }
        StringUtils.copyText(this, content)
        ShareCopyUtil.showCopySuccessToast(getString(R.string.team_share_copy_success), null, null, DensityUtils.dp2px(80))
    }

    /**
     * 保存海报到相册；Android 13 以下需先校验存储权限。
     */
    private fun downloadPoster() {
        EventTracker.logActivityWithParam("active_weixiangke_wxq_activity_share_poster_click", shareCommonProps())
        // A permission result nulls pendingDownloadBitmap. In that case the poster is taken again
        // from the view model's current value.
        val bitmap = pendingDownloadBitmap ?: shareViewModel.posterBitmap.value
        if (bitmap == null) {
            ToastUtils.showLongToast(getString(R.string.team_share_image_unavailable))
            return
        }
        // Android 13 and above saves without any permission check. Below that, the bitmap is held
        // and the flag set so that onRequestPermissionsResult can finish the save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savePoster(bitmap)
            return
        }
        if (needCheckPermission(provideRequestPermission())) {
            pendingDownloadBitmap = bitmap
            pendingDownloadRequested = true
            startValidatePermission()
        } else {
            savePoster(bitmap)
        }
    }

    private fun savePoster(bitmap: Bitmap) {
        // The progress dialog is dismissed in the save callback whatever the outcome. A null or
        // empty path counts as failure.
        ProgressDialogHelper.showDialog(this)
        ImageDownLoader(BaseApplication.getAppContext()).saveBitmapToDefaultDir(bitmap) { path ->
            ProgressDialogHelper.dismissDialog()
            if (path.isNullOrEmpty()) {
                ToastUtils.showLongToast(getString(R.string.team_share_save_failed))
            } else {
                ShareCopyUtil.showCopySuccessToast(getString(R.string.team_share_save_success), null, null, DensityUtils.dp2px(80))
            }
        }
    }

    /**
     * 打开系统相册选图；Android 13 以下需先校验存储权限。
     */
    private fun openGallery() {
        // This mirrors the permission branching in downloadPoster, but defers through
        // pendingOpenGallery and permissionPass instead of a held bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchGallery()
            return
        }
        if (needCheckPermission(provideRequestPermission())) {
            pendingOpenGallery = true
            startValidatePermission()
        } else {
            launchGallery()
        }
    }

    /**
     * 拉起选图：可选数量为 9 减去已有发布图数量；系统选择器不可用时在 Android 13+ 退回照片选择器。
     */
    private fun launchGallery() {
        // Only the remaining slots can be picked. Example: with 7 images max is 2 and multiple
        // selection is allowed. With 8 images max is 1 and only a single pick is offered.
        val max = 9 - imageAdapter.images.size
        if (max <= 0) {
            ToastUtils.showLongToast("最多只能选择 9 张图片")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1)
            startActivityForResult(
                Intent.createChooser(intent, "选择图片"),
                REQUEST_SELECT_IMAGE
            )
        } catch (e: Exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    // The photo picker accepts EXTRA_PICK_IMAGES_MAX only above 1 and up to
                    // getPickImagesMaxLimit(), so the value is capped and left out for a single
                    // pick.
                    val maxItems = max.coerceAtMost(9)
                        .coerceAtMost(MediaStore.getPickImagesMaxLimit())
                    val pickIntent = Intent(MediaStore.ACTION_PICK_IMAGES)
                    pickIntent.type = "image/*"
                    if (maxItems > 1) {
                        pickIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems)
                    }
                    startActivityForResult(pickIntent, REQUEST_SELECT_IMAGE)
                } catch (e2: Exception) {
                    ToastUtils.showLongToast("无法打开相册，请检查系统相册是否可用")
                }
            } else {
                ToastUtils.showLongToast("无法打开相册，请检查系统相册是否可用")
            }
        }
    }

    /**
     * 收到落地页海报时灌入发布图第一张（仅一次，由 posterSeeded 闸控）。
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun seedPosterImage(localUri: Uri?) {
        // posterSeeded makes this run once, even if posterUri emits again. A null uri does not use
        // up the one-time slot.
        if (localUri == null || posterSeeded) return
        posterSeeded = true
        // The poster goes in at index 0, ahead of any images the user has already picked, and it
        // counts toward the nine-image limit.
        imageAdapter.images.add(0, WrapItemData(0, localUri))
        imageAdapter.notifyDataSetChanged()
    }

    private fun applyRoundClip(view: View){
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is rebuilt from the view's current size whenever the system asks for
                // it, so the 8dp corners follow later resizes.
                outline.setRoundRect(0, 0, view.width, view.height, DensityUtils.dpToPx(8).toFloat())
            }
        }
        view.clipToOutline = true
    }




    /** 留存待下载的图片，等系统权限回调后再执行下载。 */
    private var pendingDownloadBitmap: Bitmap? = null

    /** 点击「添加图片」时无系统相册权限，授权后自动再拉起相册选图。 */
    private var pendingOpenGallery = false

    /** 点击下载海报时发起了权限申请，权限结果返回后再保存海报。 */
    private var pendingDownloadRequested = false

    /** 落地页海报是否已作为首张图加入发布图，防重复加入。 */
    private var posterSeeded = false

    /** 发圈分组配置是否已据 scene 映射就绪（发布所需 groupType/groupId/tag）。 */
    private var publishGroupReady = false

    /** 分享页埋点公共参数。 */
    private fun shareCommonProps(): JsonObject {
        // Null values become empty strings, so every event always carries the scene, teamNo and
        // activityUrl keys.
        val p = JsonObject()
        p.addProperty("scene", shareViewModel.scene ?: "")
        p.addProperty("teamNo", shareViewModel.teamNo ?: "")
        p.addProperty("activityUrl", shareViewModel.activityUrl ?: "")
        return p
    }

    private fun reportPageEnter() {
        // Called once from initView, after the intent extras are stored, so the page-enter event
        // carries the real scene and team values.
        val page = CpPage("page_weixiangke_wxq_activity_share_page")
        CpPage.property(page, shareCommonProps())
        CpPage.enter(page)
    }


}
