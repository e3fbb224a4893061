/*
 * Shows a level-up dialog with a fixed caption coloured by grade, a grade label image, a top
 * background, a slogan and one action button. show() runs onCreate on first display, which sets
 * the layout, widens the window and runs initView(). Every table lookup in initView() is
 * range-checked, so an unexpected grade keeps the layout's defaults instead of failing. The close
 * icon and the button each dismiss the dialog and log through sendTrig(), and the button then
 * calls onMultiClickListener.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.ui.view.UserLevelProgressBarV4
import resources.R
import app.res3.StyleRes

/**
 * 升级弹窗
 */
class UserLevelUpDialog(private val context: Context,
                        private val grade: Int?,
                        private val prizeFullDesc: String?,
                        private val buttonDesc: String?,
                        private val mDan: Int?,
                        private val mAdCode: String?,
                        private val onMultiClickListener: OnMultiClickListener) : Dialog(context, StyleRes.dialogTheme) {
    /**
     * Top background per grade, indexed by grade - 1, like the colour table.
     */
    private val mLevelTopBackGrounds = intArrayOf(
            R.drawable.bg_user_lv_1,
            R.drawable.bg_user_lv_2,
            R.drawable.bg_user_lv_3,
            R.drawable.bg_user_lv_4,
            R.drawable.bg_user_lv_5,
            R.drawable.bg_user_lv_6,
            R.drawable.bg_user_lv_7
    )
    /**
     * Level label image per grade, indexed directly by grade, so grade 0 uses entry 0.
     */
    private val mLevelTextPis = intArrayOf(
            R.drawable.pic_level_up_black,
            R.drawable.pic_level_up_darkgray,
            R.drawable.pic_level_up_silver,
            R.drawable.pic_level_up_gold,
            R.drawable.pic_level_up_platinum,
            R.drawable.pic_level_up_diamond,
            R.drawable.pic_level_up_king
    )

    /**
     * Tier name sent as current_level; null or anything outside 0..7 gives the 未知 label.
     */
    private fun getCurrentLevel(): String {
        return when (grade) {
            0 -> {
                "萌新"
            }
            1 -> {
                "青铜"
            }
            2 -> {
                "白银"
            }
            3 -> {
                "黄金"
            }
            4 -> {
                "铂金"
            }
            5 -> {
                "钻石"
            }
            6 -> {
                "王者"
            }
            7 -> {
                "最强王者"
            }
            else -> {
                "未知"
            }
        }
    }

    fun initView() {
        // A null grade returns before any view is filled or any listener is set.
        val grade = grade ?: return
        // Zero-based index: grade 1 → 0 and grade 7 → 6. Grade 0 gives -1, which the level range
        // checks below skip.
        val level = grade - 1
        val tvLevel = findViewById<TextView>(R.id.tv_level)
        val ivBgLabel = findViewById<ImageView>(R.id.iv_bg_label)
        val tvSlogan = findViewById<TextView>(R.id.tv_slogan)
        val tvButton = findViewById<TextView>(R.id.tv_button)
        val ivBg = findViewById<View>(R.id.iv_bg)
        findViewById<View>(R.id.ic_close).setOnClickListener {
            dismiss()
            sendTrig("active_weixiangke_popup_close")
        }
        // The caption text is fixed and only its colour varies; grade 0 keeps the layout's colour.
        tvLevel.text = "您的等级为"
        if (level in 0 until UserLevelProgressBarV4.TEXT_COLORS_1.size) {
            tvLevel.setTextColor(ContextCompat.getColor(context, UserLevelProgressBarV4.TEXT_COLORS_1[level]))
        }
        tvButton.text = buttonDesc
        tvSlogan.text = prizeFullDesc
        // Indexed by grade, not level: grade 0 uses entry 0, and grade 7 is one past the end, so
        // it keeps the layout's image.
        if (grade in 0 until mLevelTextPis.size) {
            ivBgLabel.setImageResource(mLevelTextPis[grade])
        }
        // Example: grade 3 gives level 2 and bg_user_lv_3; grade 0 gives level -1, which is
        // skipped.
        if (level in 0 until mLevelTopBackGrounds.size) {
            ivBg.setBackgroundResource(mLevelTopBackGrounds[level])
        }
        // Unlike the award dialog, the click is tracked before the listener runs.
        tvButton.setOnClickListener { v ->
            dismiss()
            sendTrig("active_weixiangke_popup_click")
            onMultiClickListener.onMultiClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before initView(), whose lookups resolve against this layout.
        setContentView(R.layout.dialog_user_level_up_v4)
        val window = getWindow()
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = ScreenSizeUtils.getWidthOrDefault()
        window?.attributes = lp
        initView()
    }

    /**
     * Logs on every call; there is no level-up gate as in the award dialog.
     */
    fun sendTrig(event: String) {
        val obj = JsonObject()
        obj.addProperty("ad_code", mAdCode)
        obj.addProperty("current_level", getCurrentLevel())
        // Passes mDan as a number rather than its string form; Gson stores a null Number as a JSON
        // null.
        obj.addProperty("level_tier", mDan)
        CpTracker.logEventWithParams(event, obj)
    }

    override fun show() {
        // Logged after super.show(), which on first display has already run initView().
        super.show()
        sendTrig("active_weixiangke_popup")
    }
}
