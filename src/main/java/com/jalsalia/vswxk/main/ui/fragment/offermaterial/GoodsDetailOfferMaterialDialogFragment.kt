/*
 * Shows a full-screen, see-through dialog holding a poster for one product, filled from an
 * OfferMaterialShareData, and saves that poster to the device's photo album. The companion show()
 * stores the data in a field. onViewCreated then binds the poster and wires the close and save
 * taps. bindPoster crops and rounds the product image, lays out the price spans and fills one
 * inflated row per offer line. Saving grabs the poster as a bitmap on the UI thread and rounds its
 * corners. A single worker thread writes the PNG through MediaStore, and the UI thread then
 * reports the result.
 */
package com.jalsalia.vswxk.main.ui.fragment.offermaterial

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.crop.Base64Decoder
import com.jalsalia.vswxk.main.ui.screenshotshare.GoodsScreenshotShareManager
import com.jalsalia.vswxk.main.ui.util.GoodsDetailOptimizeAnalytics
import res.Ids
import res.Layouts
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.Executors

/**
 * 商品详情页推广素材弹窗：全屏底 + 居中海报 + 保存图片。
 */
class GoodsDetailOfferMaterialDialogFragment : DialogFragment() {

    /**
     * Set only by show() and never written to the saved-state bundle, so a recreated fragment
     * finds it null and closes itself.
     */
    private var materialArgs: OfferMaterialShareData? = null
    /**
     * Blocks a second save while one is running; it is read and written only on the UI thread and
     * reset on every exit path of savePoster.
     */
    private var saving = false
    // 价格等数字使用的字体，懒加载
    private val numberTypeFace: Typeface by lazy { FontManager.getInstance().getTypeface() }
    /**
     * Holds a single thread, so album writes run one after another and stay off the UI thread.
     */
    private val saveExecutor = Executors.newSingleThreadExecutor()

    companion object {
        const val TAG = "GoodsDetailOfferMaterialDialog"

        // Does nothing if a dialog with this tag is already attached, which stops duplicates on
        // repeated taps, or if the state is already saved, since show() commits a transaction that
        // would throw then.
        fun show(fm: FragmentManager, args: OfferMaterialShareData) {
            if (fm.findFragmentByTag(TAG) != null || fm.isStateSaved) return
            GoodsDetailOfferMaterialDialogFragment().apply {
                materialArgs = args
            }.show(fm, TAG)
        }
    }

    /**
     * Uses a translucent, untitled theme so the dialog's own layout draws the full-screen
     * background.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            android.R.style.Theme_Translucent_NoTitleBar
        )
        // After a process or configuration restore, materialArgs is gone, so the dialog closes
        // instead of showing an empty poster.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(Layouts.offerMaterialDialog, container, false)
    }

    /**
     * shutdown() rejects new tasks but lets a queued write finish; the callback then checks
     * isAdded before dismissing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Lets a queued album write finish, then the worker thread ends.
        saveExecutor.shutdown()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to full screen with a transparent background and no dimming, so
        // only the inflated layout shows behind the poster.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = materialArgs
        // Data can be missing after recreation; the dialog closes instead of binding nulls.
        if (data == null) {
            dismissAllowingStateLoss()
            return
        }
        val closeClick = View.OnClickListener { dismissAllowingStateLoss() }
        // A tap on any empty part of the root closes the dialog; child views that take their own
        // clicks keep taps from reaching it.
        view.setOnClickListener(closeClick)
        view.findViewById<View>(Ids.closeButton).setOnClickListener(closeClick)
        view.findViewById<View>(Ids.closeArea).setOnClickListener(closeClick)

        val posterRoot = view.findViewById<View>(Ids.poster)
        // 海报整区消费点击，避免落到根布局关闭
        posterRoot.isClickable = true
        // An empty listener makes the poster consume its taps, so tapping the poster never falls
        // through to the root's close action.
        posterRoot.setOnClickListener { }

        bindPoster(posterRoot, data)

        // 图标行本身不关弹窗（只有保存成功才会 dismiss）
        view.findViewById<View>(Ids.actionRow).setOnClickListener { }

        // The analytics event is sent on every accepted tap, before the savePoster guard that may
        // then ignore the tap.
        view.findViewById<View>(Ids.saveButton).setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                // 上报：点击保存图片
                materialArgs?.let { GoodsDetailOptimizeAnalytics.reportMaterialSave(it.cpContext, it.index) }
                savePoster(posterRoot)
            }
        })
    }

    private fun bindPoster(poster: View, data: OfferMaterialShareData) {
        // Clips children to the outline the layout gives the poster, so content inside follows its
        // shape.
        poster.clipToOutline = true

        // 商品主图：居中裁切到 96dp 方块再切 6dp 圆角显示，bitmap 为空或已回收时留空
        val imgView = poster.findViewById<ImageView>(Ids.goodsImage)
        val header = data.headerBitmap
        if (header != null && !header.isRecycled) {
            val sizePx = ScreenUtils.dpToPx(96f)
            val cornerPx = ScreenUtils.dpToPx(6f).toFloat()
            // Crops first and then rounds, so the 6dp corners sit on the final 96dp square.
            // centerCropSquare may return header itself, which is why the check below compares by
            // identity.
            val src = centerCropSquare(header, sizePx)
            imgView.setImageBitmap(roundCornerBitmap(src, cornerPx))
            // centerCropSquare 产生的中间 bitmap 需回收，避免内存累积
            if (src !== header && !src.isRecycled) {
                src.recycle()
            }
        }
        poster.findViewById<TextView>(Ids.goodsName).text = data.goodsName
        val priceTagView = poster.findViewById<TextView>(Ids.priceTag)
        // Each optional text view is hidden when its string is empty, so the layout closes up
        // around it.
        if (data.priceTag.isEmpty()) {
            priceTagView.visibility = View.GONE
        } else {
            priceTagView.visibility = View.VISIBLE
            priceTagView.text = data.priceTag
        }
        val vipPriceView = poster.findViewById<TextView>(Ids.vipPrice)
        vipPriceView.typeface = numberTypeFace
        if (data.vipPrice.isEmpty()) {
            vipPriceView.visibility = View.GONE
        } else {
            vipPriceView.visibility = View.VISIBLE
            vipPriceView.text = buildVipPriceSpan(data.vipPrice)
        }
        val marketPriceView = poster.findViewById<TextView>(Ids.marketPrice)
        marketPriceView.typeface = numberTypeFace
        if (data.marketPrice.isEmpty()) {
            marketPriceView.visibility = View.GONE
        } else {
            marketPriceView.visibility = View.VISIBLE
            // The strikethrough covers the whole string, including the ¥ sign. For example, "129"
            // shows as a struck "¥129".
            val span = SpannableString("¥" + data.marketPrice).apply {
                setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            marketPriceView.text = span
        }

        val lineContainer = poster.findViewById<LinearLayout>(Ids.offerLineContainer)
        val dividerView = poster.findViewById<View>(Ids.offerLineDivider)
        // The divider and the container are shown or hidden together.
        if (data.offerLines.isEmpty()) {
            dividerView.visibility = View.GONE
            lineContainer.visibility = View.GONE
        } else {
            dividerView.visibility = View.VISIBLE
            lineContainer.visibility = View.VISIBLE
            // Clears old rows first, so binding again cannot duplicate lines.
            lineContainer.removeAllViews()
            val inflater = LayoutInflater.from(requireContext())
            val gap = ScreenUtils.dpToPx(4f)
            data.offerLines.forEachIndexed { index, line ->
                val lineView = inflater.inflate(Layouts.offerMaterialLine, lineContainer, false)
                bindLine(lineView, line as GoodsDetailOfferMaterialLine)
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The gap goes only between rows. With three lines, the second and third get a 4dp
                // top margin and the first gets none.
                if (index > 0) lp.topMargin = gap
                lineContainer.addView(lineView, lp)
            }
        }

        poster.findViewById<ImageView>(Ids.shareBackground).setImageBitmap(data.shareBgBitmap)
        val handCodeView = poster.findViewById<ImageView>(Ids.qrCode)
        // bitmap 圆形裁切显示
        if (!data.qrBitmap.isRecycled) {
            val cropped = Base64Decoder.cropBitmap(data.qrBitmap)
            val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, cropped)
            roundedDrawable.isCircular = true
            handCodeView.setImageDrawable(roundedDrawable)
        }
    }

    /**
     * Fills one offer row. The tag chip is hidden when its text is empty, while the description is
     * always set, even when empty.
     */
    private fun bindLine(root: View, line: GoodsDetailOfferMaterialLine) {
        val tag = root.findViewById<TextView>(Ids.offerLineTag)
        val desc = root.findViewById<TextView>(Ids.offerLineDesc)
        tag.typeface = numberTypeFace
        desc.typeface = numberTypeFace
        if (line.tag.isEmpty()) {
            tag.visibility = View.GONE
        } else {
            tag.visibility = View.VISIBLE
            tag.text = line.tag
            // The text colour comes from tagColor, falling back to green when it is blank or
            // unparsable. The chip background is picked separately by chipBg.
            tag.setTextColor(parseColor(line.tagColor, "#01C552"))
            val bg = GradientDrawable().apply {
                cornerRadius = ScreenUtils.dpToPx(2f).toFloat()
                setColor(chipBg(line.tagColor))
            }
            tag.background = bg
        }
        desc.text = line.desc
    }

    // 居中裁切为正方形，并缩放到 sizePx 见方
    private fun centerCropSquare(src: Bitmap, sizePx: Int): Bitmap {
        if (sizePx <= 0) return src
        val w = src.width
        val h = src.height
        if (w <= 0 || h <= 0) return src
        val side = minOf(w, h)
        val xOffset = (w - side) / 2
        val yOffset = (h - side) / 2
        val cropped = Bitmap.createBitmap(src, xOffset, yOffset, side, side)
        return if (side == sizePx) {
            cropped
        } else {
            val scaled = Bitmap.createScaledBitmap(cropped, sizePx, sizePx, true)
            if (scaled !== cropped && !cropped.isRecycled) cropped.recycle()
            scaled
        }
    }

    private fun chipBg(titleColor: String?): Int {
        // Upper-casing makes the match case-insensitive. A null colour becomes "" and gets the
        // default background, as does any colour not listed.
        return when (titleColor?.uppercase(Locale.ROOT).orEmpty()) {
            "#FF6600", "#FF7A00", "#FF7D12" -> Color.parseColor("#FFF5E9")
            "#EC411D", "#FF3B58" -> Color.parseColor("#FFF0F2")
            else -> Color.parseColor("#EAFBF1")
        }
    }

    private fun parseColor(colorStr: String?, fallback: String): Int {
        // Color.parseColor throws on malformed input. Both a blank input and a failed parse end up
        // with the fallback colour.
        return try {
            if (colorStr.isNullOrBlank()) Color.parseColor(fallback) else Color.parseColor(colorStr)
        } catch (e: Exception) {
            Color.parseColor(fallback)
        }
    }

    // VIP 价格采用"¥ 整数号更大 + .分 更小"排版，通过 3 个 span 实现
    private fun buildVipPriceSpan(vipPrice: String): CharSequence {
        val color = Color.parseColor("#FF3B58")
        val result = SpannableStringBuilder()
        val symbol = SpannableString("¥").apply {
            setSpan(AbsoluteSizeSpan(17, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        result.append(symbol)
        // Splits at the first dot. For "99.90", "99" is drawn at 24sp and ".90" at 19sp after a
        // 17sp ¥. For "99", no fraction span is added.
        val dotIndex = vipPrice.indexOf('.')
        val integerPart = if (dotIndex < 0) vipPrice else vipPrice.substring(0, dotIndex)
        val fractionPart = if (dotIndex < 0) "" else vipPrice.substring(dotIndex)
        val intSpan = SpannableString(integerPart).apply {
            setSpan(AbsoluteSizeSpan(24, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        result.append(intSpan)
        if (fractionPart.isNotEmpty()) {
            val fracSpan = SpannableString(fractionPart).apply {
                setSpan(AbsoluteSizeSpan(19, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            result.append(fracSpan)
        }
        return result
    }

    /**
     * Always returns a new ARGB_8888 bitmap the size of src, so the caller owns and may recycle
     * src.
     */
    private fun roundCornerBitmap(src: Bitmap, radiusPx: Float): Bitmap {
        val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = RectF(0f, 0f, src.width.toFloat(), src.height.toFloat())
        canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
        // SRC_IN keeps source pixels only where the rounded rectangle was painted, so the corners
        // outside it stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(src, 0f, 0f, paint)
        return out
    }

    private fun savePoster(poster: View) {
        // Sets the flag before any early return, and each failure branch clears it, so a failed
        // save never blocks later saves.
        if (saving) return
        saving = true
        val act = activity
        // Without a live activity there is no host for the progress dialog, nor for the
        // runOnUiThread callback below.
        if (act == null || act.isFinishing) {
            saving = false
            return
        }
        // 显示进度框，截图后在后台线程写入图库
        ProgressDialogHelper.showDialog(act)

        // Posting defers the capture until after the messages already queued on the UI thread,
        // such as a pending layout pass.
        poster.post {
            try {
                val captured = ViewBitmapUtils.captureView(poster)
                if (captured == null || captured.isRecycled) {
                    ProgressDialogHelper.dismissDialog()
                    ToastUtils.showLongToast("保存失败")
                    saving = false
                    return@post
                }
                // 截图切 16dp 圆角
                val bitmap = roundCornerBitmap(captured, ScreenUtils.dpToPx(16f).toFloat())
                // The captured bitmap is released once the rounded copy exists; only the rounded
                // copy goes to the worker, which recycles it after writing.
                if (bitmap !== captured && !captured.isRecycled) captured.recycle()

                // 程序化写入系统图库，抑制截屏检测
                GoodsScreenshotShareManager.suppressDetection()

                // Compression and media-store I/O run on the worker thread. The result then
                // returns to the UI thread to close the progress dialog, reset saving and show the
                // toast.
                saveExecutor.execute {
                    val saved = savePngToAlbum(bitmap)
                    if (!bitmap.isRecycled) bitmap.recycle()
                    act.runOnUiThread {
                        ProgressDialogHelper.dismissDialog()
                        saving = false
                        if (saved) {
                            ToastUtils.showLongToast("保存成功")
                            // The dialog may already be closed or destroyed by the time the write
                            // finishes, so it is dismissed only while still attached.
                            if (isAdded) {
                                dismissAllowingStateLoss()
                            }
                        } else {
                            ToastUtils.showLongToast("保存失败")
                        }
                    }
                }
            } catch (e: Exception) {
                ProgressDialogHelper.dismissDialog()
                ToastUtils.showLongToast("保存失败")
                saving = false
            }
        }
    }

    /**
     * Returns true only when the PNG is fully written and registered; any exception, null URI,
     * null stream or failed compress gives false. The millisecond timestamp in the name keeps
     * successive saves apart.
     */
    private fun savePngToAlbum(bitmap: Bitmap): Boolean {
        val context = BaseApplication.getAppContext()
        val fileName = "offer_material_${System.currentTimeMillis()}.png"
        return try {
            // On Android Q and later, no file path is needed. The row is inserted under Pictures
            // with IS_PENDING set to 1, so other apps ignore it until the data is written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator)
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: return false
                // The returns inside these inline lambdas leave savePngToAlbum itself, and use{}
                // still closes the stream first.
                resolver.openOutputStream(uri)?.use { output ->
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) return false
                } ?: return false
                // Clearing IS_PENDING publishes the finished image to the gallery.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            } else {
                // Before Q, the file is written straight into the public Pictures folder and then
                // registered through a DATA row so the gallery lists it.
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "")
                if (!dir.exists()) dir.mkdirs()
                val file = File(dir, fileName)
                FileOutputStream(file).use { out ->
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) return false
                }
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DATA, file.absolutePath)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                }
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

}
