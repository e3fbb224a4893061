/*
 * Shows a foldable grid of hot search words, reports taps through a callback, and lets the user
 * hide the whole list with an eye button. onFinishInflate looks up the child views and wires the
 * fold button, an XFlowLayout fold hook and the stored eye state, so setSearchHotWordsList must
 * only be called after inflation. Each list call rebuilds one TextView per non-null word and
 * starts folded. The eye choice is kept in a cross-process key-value store, so a hidden list stays
 * hidden the next time the view inflates, and fold and show toggles are logged with origin.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import app.res2.Drawables
import app.res2.Layouts
import app.res2.ViewIds
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.customui.widget.XFlowLayout
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * 促销 - 搜索 - 热搜词
 */
class SearchHotWordsMountView : RelativeLayout, View.OnClickListener {
    /**
     * Line cap while folded; the fold callbacks also compare reported line counts against it.
     */
    private val folderMaxLines = 2

    private lateinit var inflater: LayoutInflater
    private var hiddenTips: View? = null
    private var btnEye: ImageButton? = null
    private lateinit var xFlowLayoutParent: View
    private lateinit var xFlowLayout: XFlowLayout
    private lateinit var listFolder: ImageButton
    /**
     * True while the grid is capped; the fold button click uses it to pick the opposite state.
     */
    private var isFolder = false
    var onSearchHotWordItemClick: ((HotWordAndSearchDiscoverResult.HotWordVO) -> Unit)? = null
    /**
     * Sent as the "origin" parameter of every tracking event; empty until the owner sets it.
     */
    var origin = ""

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * Null entries are dropped first, and an empty result hides this whole view instead of showing
     * an empty grid. Every call resets to folded, even if the user had expanded the list before.
     */
    fun setSearchHotWordsList(originList: List<HotWordAndSearchDiscoverResult.HotWordVO?>) {
        val list = originList.filterNotNull()
        // Clearing first makes repeated calls replace the words instead of appending to them.
        xFlowLayout.removeAllViews()
        if (list.isEmpty()) {
            visibility = View.GONE
            return
        }
        for (item in list) {
            val itemView = genHotWordItem(item)
            xFlowLayout.addView(itemView)
        }
        visibility = View.VISIBLE
        foldView()
    }

    private fun foldView() {
        isFolder = true
        listFolder.setImageResource(Drawables.ic_list_folder_folded)
        xFlowLayout.setMaxLines(folderMaxLines, true)
        xFlowLayout.requestLayout()
    }

    private fun unFoldView() {
        isFolder = false
        listFolder.setImageResource(Drawables.ic_list_folder_unfolded)
        // Int.MAX_VALUE acts as no line limit.
        xFlowLayout.setMaxLines(Int.MAX_VALUE, false)
        xFlowLayout.requestLayout()
    }

    private fun genHotWordItem(item: HotWordAndSearchDiscoverResult.HotWordVO): TextView {
        val textView = inflater.inflate(Layouts.layout_search_hot_item_layout, xFlowLayout, false) as TextView
        textView.text = item.showWord
        // isHighlight is a string, so only the exact text "true" picks the highlight style; null
        // or any other value gets the normal style.
        if (TextUtils.equals(item.isHighlight, "true")) {
            textView.setTextColor(ContextCompat.getColor(context, ColorRes.hot_word_highlight_text))
            textView.setBackgroundResource(Drawables.bg_hot_word_highlight)
        } else {
            textView.setTextColor(ContextCompat.getColor(context, ColorRes.hot_word_normal_text))
            textView.setBackgroundResource(Drawables.bg_hot_word_normal)
        }
        // Resource id 0 means no drawable, so only iconType "2" shows a marker in the end (right)
        // slot.
        val iconId = if (item.iconType == "2") Drawables.ic_hot_word_marker else 0
        // Caps each word at 0.618 of the screen width; for example, a 1080 px screen gives 667.44,
        // which rounds to 667 px.
        textView.maxWidth = (AndroidUtils.getScreenWidthForContext(context) * 0.618F).roundToInt()
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0)
        // The tag carries the word so onClick can recover it directly from the tapped view.
        textView.tag = item
        textView.setOnClickListener(this)
        return textView
    }

    /**
     * Despite the local variable's name, true means the list should be shown. It also stays true
     * when btnEye is absent, when the key is missing, or when the store throws.
     */
    private fun isSwitchEyeOpen(): Boolean {
        var switchOff = true
        try {
            if (btnEye != null) {
                switchOff = KvStore.getCrossProcess().getBool("key_search_eye_hot_words", true)
            }
        } catch (e: Exception) {
            Log.w("${SearchHotWordsMountView::class.java.simpleName}", e)
        }
        return switchOff
    }

    /**
     * Failures are only logged, so the choice may not persist.
     */
    private fun saveSwitchEye(open: Boolean) {
        try {
            KvStore.getCrossProcess().set("key_search_eye_hot_words", open)
        } catch (e: Exception) {
            Log.w("${SearchHotWordsMountView::class.java.simpleName}", e)
        }
    }

    private fun setupXFlowLayout() {
        // Toggles between the capped and unlimited line modes and logs "expand" or "fold" with
        // origin.
        listFolder.setOnClickListener {
            if (isFolder) {
                unFoldView()
                EventTracker.logActivityWithParam(
                    "active_weixiangke_search_recommend_expand",
                    JSONObject().put("action", "expand").put("origin", origin)
                )
            } else {
                foldView()
                EventTracker.logActivityWithParam(
                    "active_weixiangke_search_recommend_expand",
                    JSONObject().put("action", "fold").put("origin", origin)
                )
            }
        }
        // 利用inner folding监控折叠状态
        xFlowLayout.setInnerFolding(object : XFlowLayout.InnerFolding {
            override fun getFoldWidth(): Int {
                return ScreenUtils.dpToPx(30F)
            }

            // Shows the fold button when the measured line count equals the cap.
            override fun measureFold(lines: Int, width: Int, height: Int) {
                if (lines == folderMaxLines) {
                    listFolder.visibility = View.VISIBLE
                }
            }

            // The posted block runs after the current layout pass and turns the reported right and
            // bottom into left and top margins, placing the fold button where XFlowLayout reports.
            override fun layoutFold(right: Int, bottom: Int, lines: Int) {
                if (lines > folderMaxLines) {
                    listFolder.visibility = View.VISIBLE
                }
                post {
                    listFolder.visibility = View.VISIBLE
                    val layout = listFolder.layoutParams as ViewGroup.MarginLayoutParams
                    layout.leftMargin = right
                    layout.topMargin = bottom
                    listFolder.layoutParams = layout
                }
            }
        })

        // Runs once at setup, so a stored hidden choice takes effect on inflate; when shown, the
        // XML visibility is left as is.
        if (!isSwitchEyeOpen()) {
            showXFlowLayout(isShow = false)
        }
    }

    private fun showXFlowLayout(isShow: Boolean) {
        // Every toggle persists the new state before updating the views.
        saveSwitchEye(isShow)
        if (isShow) {
            xFlowLayoutParent.visibility = View.VISIBLE
            hiddenTips?.visibility = View.GONE
            btnEye?.setImageResource(Drawables.ic_eye_open)
        } else {
            xFlowLayoutParent.visibility = View.GONE
            hiddenTips?.visibility = View.VISIBLE
            btnEye?.setImageResource(Drawables.ic_eye_closed)
        }
        // Logging errors are caught so they cannot interrupt the toggle.
        try {
            EventTracker.logActivityWithParam(
                "active_weixiangke_search_recommend_show",
                JSONObject().put("action", if (isShow) "show" else "hide").put("origin", origin)
            )
        } catch (e: Exception) {
            Log.w("${SearchHotWordsMountView::class.java.simpleName}", e)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflater = LayoutInflater.from(context)
        hiddenTips = findViewById(ViewIds.hidden_tips)
        btnEye = findViewById(ViewIds.btn_eye)
        xFlowLayoutParent = findViewById(ViewIds.x_flow_layout_parent)
        // xFlowLayout and listFolder are searched only inside the parent, so the layout must nest
        // them there; hiddenTips and btnEye may be absent and are kept nullable.
        xFlowLayout = xFlowLayoutParent.findViewById(ViewIds.x_flow_layout)
        listFolder = xFlowLayoutParent.findViewById(ViewIds.list_folder)
        btnEye?.setOnClickListener {
            // A visible tip means the list is hidden, so the tap shows it, and otherwise hides it.
            // Without hiddenTips, the check is false and every tap hides the list.
            showXFlowLayout(hiddenTips?.visibility == View.VISIBLE)
        }
        // 布局监听
        setupXFlowLayout()
    }

    override fun onClick(v: View) {
        // Views without a HotWordVO tag are ignored.
        val hotWord = v.tag as? HotWordAndSearchDiscoverResult.HotWordVO ?: return
        onSearchHotWordItemClick?.invoke(hotWord)
    }
}
