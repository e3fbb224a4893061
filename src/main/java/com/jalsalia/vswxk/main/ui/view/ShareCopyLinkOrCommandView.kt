/*
 * A row, hidden by default, that offers to copy a share command, a share link, or both, each
 * option showing only when its text is non-empty. initData stores the product and ad code, sets
 * visibility and wires the click handlers. Each click copies its text to the clipboard, shows a
 * tip and reports a share event whose channel names the option. reportEvent reads the fields that
 * initData last stored.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res2.CommonParams
import app.res2.ResourceIds2
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.purchase.shareagent.utils.ShareEventTracker
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.utils.ShareCopyUtil

class ShareCopyLinkOrCommandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mContentView: View

    private val mCopyCommandView: TextView
    private val mCopyLinkView: TextView
    private val mLine: View

    private var mProductId: String? = null

    var mAdCode: String? = null

    init {
        mContentView = View.inflate(context, CommonParams.view_share_copy_link_or_command, this)
        mCopyCommandView = mContentView.findViewById<TextView>(ResourceIds2.copy_command)
        mCopyLinkView = mContentView.findViewById<TextView>(ResourceIds2.copy_link)
        mLine = mContentView.findViewById<View>(ResourceIds2.line)
        // Stays hidden until initData finds something to copy.
        visibility = View.GONE
    }


    fun initData(onlyCommand: String?, linkUrl: String?, productId: String?, adCode: String?, promotion: String) {
        initData(onlyCommand, linkUrl, productId, adCode, promotion, null)
    }

    fun initData(onlyCommand: String?, linkUrl: String?, productId: String?, adCode: String?, promotion: String, extendEventMap: Map<String, String>?) {
        mAdCode = adCode
        mProductId = productId
        // Hides the whole view only when both command and link are null or empty; one non-empty
        // value is enough to show it.
        if (!(!onlyCommand.isNullOrEmpty() || !linkUrl.isNullOrEmpty())) {
            visibility = View.GONE
            return
        }
        // The divider separates the two options, so it is hidden whenever either one is missing.
        if (onlyCommand.isNullOrEmpty()) {
            mLine.visibility = View.GONE
            mCopyCommandView.visibility = View.GONE
        }
        if (linkUrl.isNullOrEmpty()) {
            mLine.visibility = View.GONE
            mCopyLinkView.visibility = View.GONE
        }
        visibility = View.VISIBLE
        // The lambdas capture this call's link, command, promotion and event map, so a later
        // initData replaces them by setting new listeners.
        mCopyLinkView.setOnClickListener {
            StringUtils.copyText(BaseApplication.getAppContext(), linkUrl)
            ShareCopyUtil.showCopyTip("复制链接成功，快去分享！", adCode, productId)
            reportEvent("link_only", promotion, extendEventMap)
        }

        mCopyCommandView.setOnClickListener {
            StringUtils.copyText(BaseApplication.getAppContext(), onlyCommand)
            ShareCopyUtil.showCopyTip("复制口令成功，快去分享！", adCode, productId)
            reportEvent("password_only", promotion, extendEventMap)
        }
    }

    @JvmOverloads
    fun reportEvent(promotionChannel: String, promotion: String, extendEventMap: Map<String, String>? = null) {
        // A null ad code is sent as an empty string, while the product id is passed as stored.
        ShareEventTracker.getInstance().trackShareEvent(promotionChannel, mProductId, mAdCode.orEmpty(), promotion, "", extendEventMap)
    }

}
