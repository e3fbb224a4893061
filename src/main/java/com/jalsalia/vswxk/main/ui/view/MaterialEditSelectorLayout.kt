/*
 * Builds the editable share-text panel: either one default text box, or one labelled, editable
 * cell for each non-empty SmartRecommend field, stacked in mLabelEditLayout. initData picks the
 * mode and must run before the getters, because mSmartRecommend being null is what sends
 * getRecommendContent to the default box. In recommend mode, the visibility of tagged cells
 * follows the check words of the embedded MaterialSelectorView. Its check listener shows or hides
 * a cell by tag, or rebuilds the whole list. Clearing a cell's text works the other way and
 * unchecks that cell's word.
 */
package com.jalsalia.vswxk.main.ui.view

import res.ResourceIds
import res.ResourceLayouts
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.SmartRecommend
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.util.ShareUtils
import android.content.Context
import android.content.ContextWrapper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class MaterialEditSelectorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the cells in display order; getRecommendContent reads them in this order.
     */
    private var mLabelEditLayout: LinearLayout
    private var mContentView: View
    private var mMaterialSelectorView: MaterialSelectorView
    private var mSmartRecommend: SmartRecommend? = null
    private var goodsId: String = ""
    private var isLinkTab = false
    /**
     * Set only by initDefaultEditView, so it stays null in recommend mode.
     */
    private var materialSelectorView: EditText? = null
    private var mTvContainer: View
    var linkUrl: String = ""
        private set
    init {
        // With this as the root, the inflated layout is attached and this layout itself is
        // returned, so the lookups below search its own children.
        mContentView = View.inflate(context, ResourceLayouts.layoutMaterialEditSelector, this)
        mLabelEditLayout = mContentView.findViewById(ResourceIds.llLabelEdit)
        mTvContainer = mContentView.findViewById(ResourceIds.tvContainer)
        mMaterialSelectorView = mContentView.findViewById(ResourceIds.materialSelectorView)
        linkUrl = ""
    }
    @JvmOverloads
    fun initData(smartRecommend: SmartRecommend?,goodsId: String?,shareInfo: ShareInfoNewBase.ShareInfo?, shareInfoNewEntity: ShareInfoNewEntity,isLinkTab: Boolean, customHeight: Int = 0) {
        mSmartRecommend = smartRecommend
        this.goodsId = goodsId?:""
        this.isLinkTab = isLinkTab
        // A customHeight of zero leaves the XML heights as they are.
        if(customHeight != 0) {
            mLabelEditLayout.layoutParams.height = customHeight
            mLabelEditLayout.minimumHeight = customHeight
            mTvContainer.layoutParams.height = customHeight
        }
        if(smartRecommend == null) {
            initDefaultEditView(shareInfo, shareInfoNewEntity)
        }else {
            mMaterialSelectorView.initData(smartRecommend,goodsId, isLinkTab)
            refreshLabelEditLayout(smartRecommend,isLinkTab)
            // A null cell means no tagged cell exists for the word: the field was empty, so
            // nothing was added. Rebuilding re-inflates every cell from smartRecommend, which
            // replaces any edited text with the original field values. A refresh only changes
            // visibility and skips the rebuild.
            mMaterialSelectorView.mCheckedChangeListener = { checkWord, isChecked, isRefresh ->
                val editWordLayout = mLabelEditLayout.findViewWithTag<LinearLayout>(checkWord)
                val visibility = if(isChecked) View.VISIBLE else View.GONE
                if(editWordLayout == null || editWordLayout.visibility != visibility) {
                    editWordLayout?.visibility = visibility
                    if(!isRefresh) refreshLabelEditLayout(smartRecommend,isLinkTab)
                }

            }
        }
        // Read from the entity in both modes, whether or not smartRecommend is present.
        linkUrl = shareInfoNewEntity.shareInfo?.cpsUrl?:""
    }

    private fun initDefaultEditView(shareInfo: ShareInfoNewBase.ShareInfo?, bean: ShareInfoNewEntity) {
        mLabelEditLayout.removeAllViews()
        val view = LayoutInflater.from(context).inflate(ResourceLayouts.layoutMaterialDefaultEdit, mLabelEditLayout)
        materialSelectorView = view.findViewById(ResourceIds.etMaterialDefault)
        if(isLinkTab) {//链接tab时候用服务端给的值，如果没有就用默认的
            // The elvis falls back to the built text only when shareText is null; a non-null empty
            // value is kept and shows as an empty box.
            val shareText: CharSequence = bean.shareInfo?.shareText ?: ShareUtils.buildShareText(bean,BaseApplication.getAppContext())
            if(shareText.isEmpty()) {
                materialSelectorView?.setText("")
            }else {
                materialSelectorView?.setText(shareText)
                materialSelectorView?.clearFocus()
            }
        }else {
            // Order of precedence outside the link tab: wxShareText, then shareText from the
            // shareInfo argument, then the text built from bean.
            if(!shareInfo?.wxShareText.isNullOrEmpty()) {
                materialSelectorView?.setText(shareInfo?.wxShareText)
                return
            }
            if(!shareInfo?.shareText.isNullOrEmpty()) {
                materialSelectorView?.setText(shareInfo?.shareText)
                return
            }
            materialSelectorView?.setText(ShareUtils.buildShareText(bean, BaseApplication.getAppContext()))
        }
    }

    /**
     * Exactly one counts as true, so zero visible cells returns false.
     */
    private fun isOnlyOneChildItemVisible():Boolean  {
        val childCount = mLabelEditLayout.childCount
        var count = 0
        for (position in 0 until childCount) {
            val child = mLabelEditLayout.getChildAt(position)
            if(child.visibility == View.VISIBLE) count ++
        }
        return count == 1
    }
    private fun refreshLabelEditLayout(smartRecommend: SmartRecommend,inLinkTab: Boolean)  {
        mLabelEditLayout.removeAllViews()
        if (!TextUtils.isEmpty(smartRecommend.shareTitle)) {
            // Labels and check words use different indices. Labels 0, 1, 2, 4, 6 and 7 pair with
            // check words 0, 1, 2, 3, 4 and 5. Labels 3 (price) and 5 (link) have no check word,
            // so they are always visible and untagged.
            addMaterialEditLayout(mLabelRecommendArray[0],MaterialSelectorView.checkRecommendArray[0],smartRecommend.shareTitle?:"",mMaterialSelectorView.isCheckWordSelected(MaterialSelectorView.checkRecommendArray[0]))
        }
        if(!TextUtils.isEmpty(smartRecommend.recommendDoc)) {
            addMaterialEditLayout(mLabelRecommendArray[1],MaterialSelectorView.checkRecommendArray[1],smartRecommend.recommendDoc?:"",mMaterialSelectorView.isCheckWordSelected(MaterialSelectorView.checkRecommendArray[1]))
        }
        if(!TextUtils.isEmpty(smartRecommend.buyerPraise)) {
            // The cell is tagged with its check word, so the check listener can find it with
            // findViewWithTag.
            addMaterialEditLayout(mLabelRecommendArray[2],MaterialSelectorView.checkRecommendArray[2],smartRecommend.buyerPraise?:"",mMaterialSelectorView.isCheckWordSelected(MaterialSelectorView.checkRecommendArray[2]))
        }
        // In effect, the cell is added only when the resolved price text is non-empty.
        if(!TextUtils.isEmpty(smartRecommend.priceText) || !TextUtils.isEmpty(resolvePriceText(smartRecommend))) {
            val priceText = resolvePriceText(smartRecommend)
            if(!TextUtils.isEmpty(priceText)) {
                addMaterialEditLayout(mLabelRecommendArray[3], null, priceText, true)
            }
        }
        if(!TextUtils.isEmpty(smartRecommend.activityDesc)) {
            val stringBuffer = StringBuffer()
            // When present, splitSign becomes its own line above the activity text.
            if(!TextUtils.isEmpty(smartRecommend.splitSign)) {
                stringBuffer.append(smartRecommend.splitSign).append("\n")
            }
            stringBuffer.append(smartRecommend.activityDesc?:"")
            addMaterialEditLayout(mLabelRecommendArray[4],MaterialSelectorView.checkRecommendArray[3],stringBuffer.toString(),mMaterialSelectorView.isCheckWordSelected(MaterialSelectorView.checkRecommendArray[3]))
        }
        if(inLinkTab) {
            // The string is built before the check, but it is added only when cpsUrl is non-empty.
            val stringBuffer = StringBuffer().append("抢购链接:" + smartRecommend.cpsUrl)
            if(!TextUtils.isEmpty(smartRecommend.cpsUrl)) {
                addMaterialEditLayout(mLabelRecommendArray[5],null,stringBuffer.toString(),true)
            }
        }else if(!TextUtils.isEmpty(smartRecommend.shopUrl)) {
            val stringBuffer = StringBuffer().append(smartRecommend.shopUrl)
            addMaterialEditLayout(mLabelRecommendArray[5],null,stringBuffer.toString(),true)
        }
        // The discount and subsidy cells are shown only outside the link tab.
        if(!TextUtils.isEmpty(smartRecommend.moreDiscount) && !inLinkTab) {
            addMaterialEditLayout(mLabelRecommendArray[6],MaterialSelectorView.checkRecommendArray[4],smartRecommend.moreDiscount?:"",mMaterialSelectorView.isCheckWordSelected(
                MaterialSelectorView.checkRecommendArray[4]))
        }
        if(!TextUtils.isEmpty(smartRecommend.govSubsidyDoc) && !inLinkTab) {
            addMaterialEditLayout(mLabelRecommendArray[7],MaterialSelectorView.checkRecommendArray[5],smartRecommend.govSubsidyDoc?:"",mMaterialSelectorView.isCheckWordSelected(
                MaterialSelectorView.checkRecommendArray[5]))
        }
    }

    /**
     * A non-null result from the host activity's price controller takes priority. Otherwise the
     * trimmed priceText is used, or empty when it is null.
     */
    private fun resolvePriceText(smartRecommend: SmartRecommend): String {
        resolveShareGoodsActivity()?.svipPriceOptionController?.let { controller ->
            controller.effectivePriceText(smartRecommend.priceText)?.let { return it }
        }
        return smartRecommend.priceText?.trim() ?: ""
    }

    /**
     * Unwraps the chain of baseContext values until a non-wrapper is reached. It returns null when
     * the view is not hosted in ShareGoodsActivity.
     */
    private fun resolveShareGoodsActivity(): ShareGoodsActivity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is ShareGoodsActivity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    private fun addMaterialEditLayout(recommendWord: String, checkWord: String?, content: String,isVisible: Boolean) {
        // Inflating with a null parent drops the root's XML layout params, so addView below
        // supplies match_parent and wrap_content.
        val cellLayout = LayoutInflater.from(context).inflate(ResourceLayouts.layoutMaterialEditCell,null)
        val labelTextView = cellLayout.findViewById<TextView>(ResourceIds.tvMaterialLabel)
        val contentEditView = cellLayout.findViewById<EditText>(ResourceIds.etMaterialContent).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Reacts only when the text becomes empty. With another cell still visible, this
                // cell hides. If it is the last visible cell, it stays and turns into a
                // label-less, five-line box instead.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if(TextUtils.isEmpty(s)) {
                        if(!isOnlyOneChildItemVisible()) {
                            cellLayout.visibility = View.GONE
                        }else {
                            val paddingHorizontal = ScreenUtils.dpToPx(12F)
                            setPadding(paddingHorizontal,0,paddingHorizontal,0)
                            labelTextView.visibility = View.GONE
                            minLines = 5
                        }
                        // Unchecks the matching word so the selector agrees with the hidden or
                        // emptied cell.
                        mMaterialSelectorView.unCheckedCheckBox(checkWord?:"")
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }
        // Untagged cells, such as price and link, can never be found by the check listener's
        // findViewWithTag.
        cellLayout.apply { if(!TextUtils.isEmpty(checkWord)) {
            tag = checkWord
        }}
        labelTextView.text = recommendWord
        // The listener is already attached here, but every caller passes non-empty content, so the
        // first fill never hides the cell.
        contentEditView.setText(content)
        cellLayout.visibility = if(isVisible) View.VISIBLE else View.GONE
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mLabelEditLayout.addView(cellLayout,params)
    }
    /**
     * Joins the non-empty text of each visible cell, each followed by a newline. For example,
     * cells "A" (visible), "B" (gone) and "C" (visible) give "A\nC\n".
     */
    fun getRecommendContent():String {
        if(mSmartRecommend == null) return materialSelectorView?.text?.toString()?:""
        val stringBuilder = StringBuilder()
        val childCount = mLabelEditLayout.childCount
        for(position in 0 until childCount) {
            val childAt = mLabelEditLayout.getChildAt(position)
            if(childAt != null && childAt.visibility == View.VISIBLE)  {
                val findViewById = childAt.findViewById<EditText>(ResourceIds.etMaterialContent)
                if(findViewById != null && !TextUtils.isEmpty(findViewById.text)) {
                    stringBuilder.append(findViewById.text).append("\n")
                }
            }
        }
        return stringBuilder.toString()
    }
    /**
     * Comma-joins the selected words in checkRecommendArray order. If only words 0 and 3 are
     * selected, the result is word 0, a comma, then word 3.
     */
    fun getSelectedCheckContent():String {
        val result = arrayListOf<String>()
        MaterialSelectorView.checkRecommendArray.forEach { checkWord ->
            if(mMaterialSelectorView.isCheckWordSelected(checkWord)) {
                result.add(checkWord)
            }
        }
        return result.joinToString(",")
    }

    companion object {
        /**
         * Labels shared by every instance, indexed as described in refreshLabelEditLayout.
         */
        private val mLabelRecommendArray = arrayOf("【商品标题】", "【推荐理由】","【买家好评】","【商品价格】","【优惠活动】","【商品链接】","【今日大促】","【地方消费券】")
    }
}
