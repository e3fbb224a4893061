/*
 * Builds the editable share text for a goods item. It shows either one plain text box filled from
 * share info, or a stack of labeled edit cells built from a SmartRecommend. initData picks the
 * mode, and mSmartRecommend records which one is active. In the cell mode, each optional cell is
 * tagged with a check word and kept in step with the checkboxes in MaterialSelectorViewV2, in both
 * directions. getRecommendContent reads the text back in whichever mode initData chose.
 */
package com.jalsalia.vswxk.main.ui.view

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

import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.SmartRecommend
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.util.ShareUtils

import kotlin.jvm.JvmOverloads

import res.R

class MaterialEditSelectorLayoutV2 @JvmOverloads constructor(context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The returned view is this layout itself, because inflate attaches the layout to this as its
     * root.
     */
    private val mContentView:View
    private val mLabelEditLayout:LinearLayout
    private val mTvContainer:View
    private val mMaterialSelectorView:MaterialSelectorViewV2
    /**
     * A null value means default single-box mode, and getRecommendContent branches on it.
     */
    private var mSmartRecommend: SmartRecommend? = null

    private var goodsId = ""

    /**
     * Set only by initDefaultEditView, so it stays null in recommend mode or before initData runs.
     */
    private var materialSelectorView: EditText? = null
    /**
     * Filled from shareInfo.cpsUrl in initData, falling back to "" when that is absent.
     */
    var linkUrl:String = ""
        private set

    init {
        mContentView = View.inflate(context, R.layout.v2_material_edit_selector_layout,this)
        this.mLabelEditLayout = mContentView.findViewById<LinearLayout >(R.id.label_edit_layout)
        this.mTvContainer = mContentView.findViewById(R.id.tv_container)
        this.mMaterialSelectorView = mContentView.findViewById<MaterialSelectorViewV2>(R.id.material_selector_view)

        goodsId = ""
        linkUrl = ""
    }

    /**
     * 动态添加编辑框
     */
    private fun addMaterialEditLayout(recommendWord: String?, checkWord: String?, content: String?, isVisible:Boolean) {
        // The cell is inflated without a parent, so it gets its match-parent/wrap-content params
        // only when added to mLabelEditLayout at the end.
        val cellLayout = LayoutInflater.from(context).inflate(R.layout.v2_edit_cell_layout_v2, null)
        val labelTextView = cellLayout.findViewById<TextView>(R.id.label_text_view)
        val contentEditView = cellLayout.findViewById<EditText>(R.id.content_edit_text)
        contentEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clearing a cell hides it while other cells are still visible. If it is the last
            // visible cell, it stays and becomes an unlabeled five-line box. In both cases the
            // matching checkbox is unchecked, and "" is passed for cells without a check word.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    // The cell being edited is itself visible, so it counts toward the single
                    // visible child.
                    if(!isOnlyOneChildItemVisible()) {
                        cellLayout.visibility = View.GONE
                    } else {
                        val padding = ScreenUtils.dpToPx(12f)
                        contentEditView.setPadding(padding, 0, padding, 0)
                        labelTextView.visibility = View.GONE
                        contentEditView.minLines = 5
                    }
                    mMaterialSelectorView.unCheckedCheckBox(checkWord?:"")
                }
            }

        })
        // The tag lets the selector listener in initData find this cell with findViewWithTag;
        // untagged cells, title and price, cannot be toggled by a checkbox.
        if (!TextUtils.isEmpty(checkWord)) {
            cellLayout.tag = checkWord
        }
        labelTextView.text = recommendWord
        // The watcher is already attached, but callers pass only non-empty content, so this does
        // not enter the empty-text branch.
        contentEditView.setText(content)
        // For checkable cells, the starting visibility mirrors the checkbox's current state.
        cellLayout.visibility = if(isVisible) View.VISIBLE else View.GONE
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mLabelEditLayout.addView(cellLayout, layoutParams)
    }

    private fun initDefaultEditView(shareInfo: ShareInfoNewBase.ShareInfo?, shareInfoNewEntity: ShareInfoNewEntity) {
        mLabelEditLayout.removeAllViews()
        // Because inflate is given a parent, it returns mLabelEditLayout, and the lookup then
        // searches inside it.
        val materialLayout = LayoutInflater.from(context).inflate(R.layout.v2_base_edit_cell_layout, mLabelEditLayout)
        materialSelectorView = materialLayout.findViewById<EditText>(R.id.material_edit_text)
        // Priority is wxShareText, then shareText, then generated text. The elvis binds tighter
        // than the comparison, so a null text counts as length 0.
        if (shareInfo?.wxShareText?.length?:0 > 0) {
            materialSelectorView?.setText(shareInfo?.wxShareText)
        } else if (shareInfo?.shareText?.length?:0 > 0) {
            materialSelectorView?.setText(shareInfo?.shareText)
        } else {
            materialSelectorView?.setText(ShareUtils.buildShareText(shareInfoNewEntity, BaseApplication.getAppContext()))
        }
    }

    /**
     * Counts exactly one visible child; for example, three cells with two gone gives true, while
     * zero visible gives false.
     */
    private fun isOnlyOneChildItemVisible():Boolean {
        var visibleCount = 0
        (0 until mLabelEditLayout.childCount).forEach {
            if(mLabelEditLayout.getChildAt(it).visibility == View.VISIBLE) {
                visibleCount++
            }
        }
        return visibleCount == 1
    }

    /**
     * Rebuilds every cell from the recommend data, which drops any text the user typed into the
     * old cells. Label index maps to check word index as 1→0, 2→1, 4→2, 5→3, 6→4, 7→5 and 8→6;
     * title (0) and price (3) are always shown.
     */
    private fun refreshLabelEditLayout(smartRecommend: SmartRecommend) {
            mLabelEditLayout.removeAllViews()
            if (!TextUtils.isEmpty(smartRecommend.shareTitle)) {
                addMaterialEditLayout(mLabelRecommendArray[0], null, smartRecommend.shareTitle,true)
            }
            if (!TextUtils.isEmpty(smartRecommend.recommendDoc)) {
                addMaterialEditLayout(mLabelRecommendArray[1], MaterialSelectorViewV2.getCheckRecommendArray()[0], smartRecommend.recommendDoc,mMaterialSelectorView.isCheckWordSelected(MaterialSelectorViewV2.getCheckRecommendArray()[0]))
            }
            if (!TextUtils.isEmpty(smartRecommend.buyerPraise)) {
                addMaterialEditLayout(mLabelRecommendArray[2], MaterialSelectorViewV2.getCheckRecommendArray()[1], smartRecommend.buyerPraise,mMaterialSelectorView.isCheckWordSelected(MaterialSelectorViewV2.getCheckRecommendArray()[1]))
            }
            // The cell is added only when the resolved price text is non-empty, so a raw price
            // that resolves to "" adds nothing.
            if (!TextUtils.isEmpty(smartRecommend.priceText) || !TextUtils.isEmpty(resolvePriceText(smartRecommend))) {
                val priceText = resolvePriceText(smartRecommend)
                if (!TextUtils.isEmpty(priceText)) {
                    addMaterialEditLayout(mLabelRecommendArray[3], null, priceText,true)
                }
            }
            if (!TextUtils.isEmpty(smartRecommend.activityDesc)) {
                val sb = StringBuffer()
                // The split sign goes on its own line above the activity text; for example, sign
                // "-" and text "A" give "-\nA".
                if (!TextUtils.isEmpty(smartRecommend.splitSign)) {
                    sb.append(smartRecommend.splitSign).append("\n")
                }
                sb.append(smartRecommend.activityDesc)
                addMaterialEditLayout(mLabelRecommendArray[4], MaterialSelectorViewV2.getCheckRecommendArray()[2], sb.toString(),mMaterialSelectorView.isCheckWordSelected(MaterialSelectorViewV2.getCheckRecommendArray()[2]))
            }
            if (!TextUtils.isEmpty(smartRecommend.goodsUrl)) {
                val sb = StringBuffer()
                sb.append(smartRecommend.goodsUrl)
                addMaterialEditLayout(mLabelRecommendArray[5], MaterialSelectorViewV2.getCheckRecommendArray()[3], sb.toString(),mMaterialSelectorView.isCheckWordSelected(MaterialSelectorViewV2.getCheckRecommendArray()[3]))
            }
            if (!TextUtils.isEmpty(smartRecommend.shopUrl)) {
                val sb = StringBuffer()
                sb.append(smartRecommend.shopUrl)
                addMaterialEditLayout(mLabelRecommendArray[6], MaterialSelectorViewV2.getCheckRecommendArray()[4], sb.toString(),mMaterialSelectorView.isCheckWordSelected(MaterialSelectorViewV2.getCheckRecommendArray()[4]))
            }
            if (!TextUtils.isEmpty(smartRecommend.moreDiscount)) {
                addMaterialEditLayout(mLabelRecommendArray[7],MaterialSelectorViewV2.getCheckRecommendArray()[5], smartRecommend.moreDiscount,mMaterialSelectorView.isCheckWordSelected(MaterialSelectorViewV2.getCheckRecommendArray()[5]))
            }

            if (!TextUtils.isEmpty(smartRecommend.govSubsidyDoc)) {
                addMaterialEditLayout(mLabelRecommendArray[8],MaterialSelectorViewV2.getCheckRecommendArray()[6], smartRecommend.govSubsidyDoc,mMaterialSelectorView.isCheckWordSelected(MaterialSelectorViewV2.getCheckRecommendArray()[6]))
            }
    }

    /**
     * Uses the SVIP price option's text when hosted by a ShareGoodsActivity, else the trimmed price text.
     */
    private fun resolvePriceText(smartRecommend: SmartRecommend): String {
        // A non-null text from the SVIP controller wins; otherwise the trimmed price text is used,
        // and a null price becomes "".
        val controller = resolveShareGoodsActivity()?.svipPriceOptionController
        if (controller != null) {
            controller.effectivePriceText(smartRecommend.priceText)?.let { return it }
        }
        return smartRecommend.priceText?.trim().orEmpty()
    }

    /**
     * Unwraps baseContext step by step until it finds the activity or reaches a context that is
     * not a wrapper, then returns null.
     */
    private fun resolveShareGoodsActivity(): ShareGoodsActivity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is ShareGoodsActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * In recommend mode, visible non-empty cells are joined, each followed by a newline; "T" and
     * "P" give "T\nP\n", and hidden cells are skipped.
     */
    fun getRecommendContent(): String {
        if(mSmartRecommend == null) {
            // Returns "" when the default box was never created.
            return if(materialSelectorView?.text == null) "" else materialSelectorView?.text.toString()
        } else {
            val sb = StringBuilder()
            (0 until mLabelEditLayout.childCount).forEach {
                val childView = mLabelEditLayout.getChildAt(it)
                childView?.let {
                    if(childView.visibility == View.VISIBLE) {
                        val editText = childView.findViewById<EditText>(R.id.content_edit_text)
                        if(editText != null && !TextUtils.isEmpty(editText.text)) {
                            sb.append(editText.text).append("\n")
                        }
                    }
                }
            }
            return sb.toString()
        }
    }

    /**
     * Lists the selected check words in the selector's array order, joined by commas, or "" when
     * none is selected.
     */
    fun getSelectedCheckContent(): String{
        val result = mutableListOf<String>()
        MaterialSelectorViewV2.getCheckRecommendArray().forEach {
            if(mMaterialSelectorView.isCheckWordSelected(it)) {
                result.add(it)
            }
        }
        return result.joinToString(",")
    }

    /**
     * 初始化
     */
    @JvmOverloads
    fun initData(smartRecommend: SmartRecommend?, goodsId: String?, shareInfo: ShareInfoNewBase.ShareInfo?, shareInfoNewEntity: ShareInfoNewEntity, customHeight : Int = 0) {
        this.mSmartRecommend = smartRecommend
        this.goodsId = goodsId ?: ""
        // A value of 0 keeps the heights from the layout XML; any other value sets the edit area
        // and the container to that height.
        if(customHeight != 0) {
            mLabelEditLayout.layoutParams.height = customHeight
            mLabelEditLayout.minimumHeight = customHeight
            mTvContainer.layoutParams.height = customHeight
        }
        if(smartRecommend == null ) {
            initDefaultEditView(shareInfo, shareInfoNewEntity)
        } else {
            // The selector must be initialized before refreshLabelEditLayout, because the refresh
            // reads isCheckWordSelected for each cell's visibility.
            this.mMaterialSelectorView.initData(smartRecommend,goodsId)

            refreshLabelEditLayout(smartRecommend)
            // The listener shows or hides the tagged cell to match the checkbox. When the cell is
            // missing, or its visibility changes and isVisible is false, all cells are rebuilt
            // from the original smartRecommend.
            this.mMaterialSelectorView.mCheckedChangeListener = { checkWord,checked,isVisible ->
                val cellLayout = mLabelEditLayout.findViewWithTag<LinearLayout>(checkWord)
                val visibility = if(checked) View.VISIBLE else View.GONE
                if(cellLayout == null || cellLayout.visibility != visibility) {
                    cellLayout?.visibility = visibility
                    if(!isVisible) {
                        refreshLabelEditLayout(smartRecommend)
                    }
                }
            }
        }
        this.linkUrl = shareInfoNewEntity.shareInfo?.cpsUrl?:""
    }

    companion object {
        /**
         * Indexed 0 to 8 by refreshLabelEditLayout, so this order must stay in step with the cell
         * order there.
         */
        private val mLabelRecommendArray = arrayOf(
				"【商品标题】",
				"【推荐理由】",
				"【买家好评】",
				"【商品价格】",
				"【优惠活动】",
				"【商品链接】",
				"【商品小程序】",
				"【今日大促】",
				"【地方消费券】"
		)
    }
}
