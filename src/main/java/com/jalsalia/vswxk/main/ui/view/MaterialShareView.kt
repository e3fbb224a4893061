/*
 * Builds a list of selectable share texts from the "invite_share_text" dynamic config entry and
 * copies the chosen one to the clipboard. The constructor passes the configured list to setData,
 * which hides the view when it is empty. Otherwise setData inflates a header with two copy
 * buttons, then one editable item per string. preSelectedBtn and selectEditText hold the current
 * choice: the first item starts selected, and tapping an item moves the choice to it. Copying
 * reads the chosen EditText's current text, so user edits are what gets copied, and then logs an
 * event.
 */
package com.jalsalia.vswxk.main.ui.view

import app.res2.ResourceIds2
import app.res2.ResourceIds3
import util.base64.Base642

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager
import com.jalsalia.vswxk.base.utils.StringUtils

class MaterialShareView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Select button of the current item, kept so the next choice can clear it and only one item
     * shows as selected.
     */
    private var preSelectedBtn: View? = null

    /**
     * EditText whose current text getCopyText returns; while no item has been inflated it is null
     * and the copy text is "".
     */
    private var selectEditText: EditText? = null

    init {
        setData(getMaterialContents())
    }

    /**
     * Copies only non-empty text and otherwise shows a prompt toast. The analytics step is wrapped
     * in try so a logging failure cannot undo a copy that already happened.
     */
    private fun clickCopyText() {
        val shareText = getCopyText()
        if (!TextUtils.isEmpty(shareText)) {
            StringUtils.copyText(context, shareText)
            ToastUtils.showLongToast("文案已复制，您可自行粘贴分享")

            // 统计代码
            try {
                val activity = (context as? Activity)
                // A non-Activity context or a missing intent falls back to false, so the event
                // reports the personal-invite business type.
                val isInviteBusiness = activity?.intent?.getBooleanExtra("showWxSmall", false) ?: false
                val params = JsonObject().apply {
                    addProperty("business_type", if (isInviteBusiness) "业务员邀请" else "个人邀请赚")
                }
                EventTracker.logActivityWithParam("active_weixiangke_invite_copy", params.toString())
            } catch (e: Exception) {
            }
        } else {
            ToastUtils.showLongToast("请先输入内容")
        }
    }

    private fun clickSelectBtn(selectBtn: View) {
        preSelectedBtn?.setSelected(false)
        selectBtn.setSelected(true)
        preSelectedBtn = selectBtn
    }

    private fun getMaterialContents(): List<String> {
        // A missing config entry gives null, which becomes an empty list; setData then hides the
        // whole view.
        val shareTextList: List<String>? = DynamicConfigManager.getConfigByCode("invite_share_text") as List<String>?
        return shareTextList ?: emptyList<String>()
    }

    private fun inflateView(index: Int, content: String) {
        // Inflated with a null parent, so it is attached only by the addView call at the end of
        // this method.
        val contentView = LayoutInflater.from(context).inflate(ResourceIds3.materialShareItem, null, true)
        val editText = contentView.findViewById<EditText>(ResourceIds2.materialContentEdit)
        // content is Base64-encoded UTF-8 text
        try {
            // If decoding throws, the EditText keeps its layout default text.
            editText.setText(String(Base642.decode(content), Charsets.UTF_8))
        } catch (e: Throwable) {
        }
        val selectBtn = contentView.findViewById<View>(ResourceIds2.materialSelectButton)
        // The whole select area is the tap target; selectEditText is switched before the button so
        // copy and highlight move together.
        contentView.findViewById<View>(ResourceIds2.materialSelectArea).setOnClickListener {
            selectEditText = editText
            clickSelectBtn(selectBtn)
        }
        // The first item is preselected, so copy works without any tap.
        if (index == 0) {
            preSelectedBtn = selectBtn
            selectEditText = editText
            selectBtn.setSelected(true)
        }
        addView(contentView)
    }

    fun getCopyText(): String {
        return selectEditText?.getText()?.toString() ?: ""
    }

    fun setData(list: List<String>) {
        // Returns before removeAllViews, so an empty list only hides whatever items were shown
        // before.
        if (list.isEmpty()) {
            setVisibility(View.GONE)
            return
        } else {
            setVisibility(View.VISIBLE)
        }

        // Clears old header and items so repeated calls don't stack them; the new item 0 then
        // overwrites the stale selection fields.
        removeAllViews()

        inflate(getContext(), ResourceIds3.materialShareHeader, this)
        findViewById<View>(ResourceIds2.copyButton).setOnClickListener { clickCopyText() }
        findViewById<View>(ResourceIds2.copyButtonSecond).setOnClickListener { clickCopyText() }

        list.forEachIndexed { index, content ->
            inflateView(index, content)
        }
    }

}
