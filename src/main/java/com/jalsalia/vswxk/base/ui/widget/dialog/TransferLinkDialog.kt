/*
 * Shows a bottom dialog with link text that the user can convert for a chosen platform and copy.
 * The constructor inflates the layout and wires the buttons and radio group. show() fills the text
 * from a LinkTransferModel and opens the dialog only while the hosting activity is alive. Checking
 * a platform starts a main-thread coroutine that sends the shown text to TransferLinkPresenterV2
 * and replaces the text with the returned content. Copying takes whatever text is shown at that
 * moment, and dismiss() cancels any running transfer before closing.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import resources.R
import styles.R as StyleR

import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.entity.LinkTransferModel
import com.jalsalia.vswxk.main.presenter.TransferLinkPresenterV2
import com.jalsalia.vswxk.utils.ShareCopyUtil

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class TransferLinkDialog(val context: Context) {

    private var contentView: View? = null
    private var dialog: Dialog? = null
    private var contentTextView: TextView? = null
    private var transferTypeGroup: RadioGroup? = null
    /**
     * Set by callers; it is passed to the copy tip and to every transfer request, separate from
     * the text shown on screen.
     */
    var link: String? = null
    private var scene: String? = null
    /**
     * Runs on the main thread, so UI updates inside launch need no thread switch; dismiss()
     * cancels only its children, so later transfers can still launch.
     */
    private val scope = MainScope()

    init {
        var inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.dialog_transfer_link, null)
        dialog = Dialog(context, StyleR.style.BaseDialogStyle_Bottom)
        // Back press and outside taps do not close it; only the three buttons call dismiss().
        dialog?.setCancelable(false)
        dialog?.window?.let {
            it.setContentView(contentView!!)
            val lp = it.attributes
            lp.width = ScreenSizeUtils.getWidthOrDefault()
            it.attributes = lp
        }
        contentView?.let {
            val noButton = it.findViewById<View>(R.id.transfer_dialog_search)
            noButton.setOnClickListener { dismiss() }
            val closeButton = it.findViewById<View>(R.id.transfer_dialog_cancel)
            closeButton.setOnClickListener { dismiss() }
            val copyButton = it.findViewById<View>(R.id.transfer_dialog_copy)
            copyButton.setOnClickListener {
                copyLink()
            }
            contentTextView = it.findViewById(R.id.transfer_dialog_content)
            // Lets long converted content scroll inside the TextView.
            contentTextView?.movementMethod = ScrollingMovementMethod.getInstance()
            transferTypeGroup =it.findViewById<RadioGroup>(R.id.type_group)
            // Fires only when the checked button changes, so picking the same platform again sends
            // no new request.
            transferTypeGroup?.setOnCheckedChangeListener { group, checkedId -> transferLink(checkedId) }
        }
    }


    private fun copyLink() {
        // Reads the displayed text, so after a successful transfer this is the converted content
        // rather than the original link.
        val text = contentTextView?.text.toString()
        StringUtils.copyText(context, text)
        ShareCopyUtil.showCopyTips("复制链接成功，快去分享！", link, null, ScreenUtils.dpToPx(20f))
        // Keeps the copied text in the cross-process store under this key.
        KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK",text)
        // Closing here also cancels any transfer still in flight.
        dismiss()
        val params = JsonObject()
        params.addProperty("scene" , scene)
        EventTracker.logActivityWithParam("active_weixiangke_transform_tool_popup_copy", params)
    }

    private fun isActivityAlive(): Boolean {
        val activity = findActivity(context)
        // A context with no Activity behind it counts as alive, so show() still proceeds.
        return activity == null || (!activity.isFinishing && !activity.isDestroyed)
    }

    // Unwraps ContextWrapper layers until the hosting Activity is found
    private fun findActivity(context: Context?): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            // Steps one wrapper layer inward; the loop ends with null once a non-wrapper context
            // is reached without finding an Activity.
            context = context.baseContext
        }
        return null
    }

    private fun showContent(transferModel: LinkTransferModel?) {
        contentTextView?.let {
            // A null model leaves the current text unchanged.
            if (transferModel != null) {
                // URLs listed in failUrlList are highlighted red inside the content; the selection
                // highlight is set to transparent.
                if(!transferModel.failUrlList.isNullOrEmpty()){
                    var spanned = StringUtils.highlightList(transferModel.content, transferModel.failUrlList,
                            "#ff3737")
                    it.setHighlightColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.transparent
                        )
                    )
                    it.text = spanned
                }else{
                    it.text = transferModel.content

                }
            }
        }
    }

    private fun transferLink(checkedId : Int){
        val presenter = TransferLinkPresenterV2()
        var linkType = ""
        if(checkedId == R.id.taobao_check){
            linkType = "1"
        }else if(checkedId == R.id.vip_check){
            linkType = "2"
        }else if(checkedId == R.id.jd_check){
            linkType = "3"
        }
        // Sends the text currently shown, so a second transfer converts the output of the first
        // one.
        val originalUrl = contentTextView?.text.toString()
        ProgressDialogHelper.showDialog(context)
        scope.launch {
            var result = try {
                presenter.requestLinkTransferV2(context,originalUrl,linkType,link)
            } finally {
                ProgressDialogHelper.dismissDialog()
            }
            // Skips toasts and view updates once the host activity is finishing or destroyed.
            if (!isActivityAlive()) {
                return@launch
            }
            // The result is a triple of status code, converted model and error message.
            var code = result.first
            var info = result.second
            var msg = result.third
            // any result code other than 1 is a failed transfer
            if (code != 1) {
                ToastUtils.showLongToast(msg?:"转链失败")
                return@launch
            }
            // A success code with a null model changes nothing.
            info?.let {
                showContent(it)
                if(!info.noChangeTips.isNullOrEmpty()){
                    ToastUtils.showLongToast(info.noChangeTips)
                }
            }
        }

    }

    fun dismiss() {
        scope.coroutineContext.cancelChildren()
        dialog?.dismiss()
    }

    fun show(transferModel: LinkTransferModel?, scene: String) {
        this.scene = scene
        showContent(transferModel)
        // The JD option is hidden for this scene and never shown again on this instance.
        if(scene == "red_envelope_all"){
            transferTypeGroup?.findViewById<View>(R.id.jd_check)?.visibility = View.GONE
        }
        if (!isActivityAlive()) {
            return
        }
        // A BadTokenException from an invalid window token is swallowed, and the dialog simply
        // does not appear.
        if (null != dialog) {
            try {
                dialog?.show()
            } catch (e: WindowManager.BadTokenException) {
            }
        }
    }
}
