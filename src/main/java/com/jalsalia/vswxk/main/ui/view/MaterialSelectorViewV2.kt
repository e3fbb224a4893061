/*
 * Builds a wrapping row of checkboxes, one for each share-text field that a SmartRecommend
 * supplies, and records which boxes are checked. initData clears and re-adds the boxes, then logs
 * an exposure event listing them. From then on, each box's listener updates the label map,
 * notifies mCheckedChangeListener and logs a click that uses the label's array index as its type
 * code. Callers query a label with isCheckWordSelected or clear it with unCheckedCheckBox, which
 * tags the box first so the listener reports the change as driven by code.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.logger.LogParams
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.SmartRecommend
import commonres.CommonColorRes
import app.res2.ColorRes
import res.DrawableRes
import app.res2.ResourceIds

class MaterialSelectorViewV2 @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FlexboxLayout(context, attrs, defStyleAttr) {

    /**
     * The arguments are the label, the new state, and whether the change was made by
     * unCheckedCheckBox.
     */
    var mCheckedChangeListener: ((String?, Boolean, Boolean) -> Unit)? = null

    private var mSmartRecommend: SmartRecommend? = null
    /**
     * Maps each label to its box's latest state; cleared on every non-null initData.
     */
    private val mCheckRecommendMap = mutableMapOf<String?, Boolean>()
    private var goodsId = ""

    init {
        setFlexWrap(FlexWrap.WRAP)
    }

    /**
     * The label is used as both the view tag and the map key, so each label is expected once per
     * rebuild for findViewWithTag and map lookups to hit a single box.
     */
    private fun addCheckBox(content: String, isViewChecked: Boolean, isHighlight: Boolean = false) {
        val checkBox: CheckBox?
        checkBox = CheckBox(context)
        checkBox.setButtonDrawable(DrawableRes.checkboxButton)
        checkBox.text = content
        //需要给Checkbox视图打上tag，这样findviewbytag的时候才能找到
        checkBox.tag = content
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        // Set before the listener is attached, so this starting state triggers no callback and no
        // click log.
        checkBox.isChecked = isViewChecked
        checkBox.setPadding(ScreenUtils.dpToPx(4f), 0, 0, 0)
        checkBox.setBackgroundColor(ContextCompat.getColor(context, ColorRes.checkboxBackground))
        // The map is updated before the callback runs, so the callback already sees the new state
        // through isCheckWordSelected.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            mCheckRecommendMap.put(content, isChecked)
            // An absent or non-Boolean tag means the user changed the box.
            val notEventContext: Boolean = checkBox.getTag(ResourceIds.tagProgrammaticUncheck) as? Boolean
                    ?: false//是否是程序自动点击
            // Resetting the flag means only the one change triggered by unCheckedCheckBox is
            // reported as driven by code.
            checkBox.setTag(ResourceIds.tagProgrammaticUncheck, false)
            mCheckedChangeListener?.invoke(content, isChecked, notEventContext)
            sendClickCpEvent(isChecked, content)
        }
        // Needed because the listener does not run for the starting state.
        mCheckRecommendMap.put(content, isViewChecked)
        val layoutParams = FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = DensityUtils.dp2px(6)
        layoutParams.topMargin = DensityUtils.dp2px(6)
        if (isHighlight) {
            checkBox.setTypeface(null, Typeface.BOLD);
            checkBox.setTextColor((ContextCompat.getColor(context, CommonColorRes.highlightText)));
        } else {
            checkBox.setTextColor((ContextCompat.getColor(context, ColorRes.checkboxText)));
        }
        addView(checkBox, layoutParams)
    }

    /**
     * A linear search over the seven labels that falls back to 0, which is also the code for the
     * first label.
     */
    private fun getTextType(content: String?): Int {
        for (i in mCheckRecommendArray.indices) {
            if (content == mCheckRecommendArray[i]) {
                return i
            }
        }
        return 0
    }

    private fun sendClickCpEvent(isChecked: Boolean, content: String) {
        val params = JsonObject()

        params.addProperty("productid", goodsId)
        params.addProperty("text-type", getTextType(content)) // 0：推荐理由、1：买家好评、2：优惠活动、3：商品链接、4：商品小程序、5：大促链接、6：地方消费券
        params.addProperty("check_status", if (isChecked) "1" else "0") // "0":未勾选、"1":勾选
        EventTracker.logActivityWithParam("active_weixiangke_detail_text_tpye_click", params.toString())
    }

    /**
     * A null SmartRecommend only hides the view, and existing boxes and map entries remain. Unlike
     * MaterialSelectorView, there is no tab flag, so the promotion-link box (index 5) appears
     * whenever moreDiscount is non-empty.
     */
    fun initData(smartRecommend: SmartRecommend?, goodsId: String?) {
        mSmartRecommend = smartRecommend
        this.goodsId = goodsId ?: ""

        if (smartRecommend == null) {
            visibility = GONE
        } else {
            // This stops boxes from being duplicated on repeated calls. mCheckRecommendMap is
            // cleared too, so labels absent from the new data read as not selected.
            removeAllViews()
            mCheckRecommendMap.clear()
            val textTypeList = mutableListOf<String>()

            // 推荐理由
            if (!TextUtils.isEmpty(smartRecommend.recommendDoc)) {
                addCheckBox(mCheckRecommendArray[0], true)
                textTypeList.add(mCheckRecommendArray[0])
            }
            // 买家好评
            if (!TextUtils.isEmpty(smartRecommend.buyerPraise)) {
                addCheckBox(mCheckRecommendArray[1], true, true)
                textTypeList.add(mCheckRecommendArray[1])
            }
            // 优惠活动
            if (!TextUtils.isEmpty(smartRecommend.activityDesc)) {
                addCheckBox(mCheckRecommendArray[2], true)
                textTypeList.add(mCheckRecommendArray[2])
            }
            // 商品链接
            if (!TextUtils.isEmpty(smartRecommend.cpsUrl)) {
                addCheckBox(mCheckRecommendArray[3], true)
                textTypeList.add(mCheckRecommendArray[3])
            }
            // 商品小程序
            if (!TextUtils.isEmpty(smartRecommend.shopUrl)) {
                // This box starts unchecked but is still added to textTypeList, so the exposure
                // event lists every shown box, not only the checked ones.
                addCheckBox(mCheckRecommendArray[4], false)
                textTypeList.add(mCheckRecommendArray[4])
            }
            // 大促链接
            if (!TextUtils.isEmpty(smartRecommend.moreDiscount)) {
                addCheckBox(mCheckRecommendArray[5], true)
                textTypeList.add(mCheckRecommendArray[5])
            }
            // 地方消费券
            if (!TextUtils.isEmpty(smartRecommend.govSubsidyDoc)) {
                addCheckBox(mCheckRecommendArray[6], true)
                textTypeList.add(mCheckRecommendArray[6])
            }

            // If no field is non-empty, visibility keeps its previous value, so a view hidden by
            // an earlier null call stays hidden.
            if (childCount != 0) {
                visibility = VISIBLE
            }

            // 通用曝光
            val param = LogParams()
            // For example, if recommendDoc and shopUrl are present, the value is "推荐理由,商品小程序"; an
            // empty string is logged when nothing is shown.
            param.putString("text_type", textTypeList.joinToString(separator = ","))
            EventTracker.logActivityWithParam("active_weixiangke_share_text_expose", param)
        }
    }

    companion object {
        /**
         * Index order defines the click event's text-type codes 0 to 6, matching the comment in
         * sendClickCpEvent.
         */
        val mCheckRecommendArray = arrayOf(
                "推荐理由",
                "买家好评",
                "优惠活动",
                "商品链接",
                "商品小程序",
                "大促链接",
                "地方消费券"
        )
        /**
         * Lets Java call this as a static method; it returns the array itself, not a copy.
         */
        @JvmStatic
        fun getCheckRecommendArray(): Array<String> = mCheckRecommendArray

    }

    fun isCheckWordSelected(checkWord: String?): Boolean {
        // Returns false for any label not added since the last rebuild, including null.
        return mCheckRecommendMap[checkWord] ?: false
    }

    /**
     * 取消某checkbox选中
     */
    fun unCheckedCheckBox(content: String) {
        val checkBox = findViewWithTag<CheckBox>(content)
        // Only a checked box gets the flag: unchecking a box that is already unchecked fires no
        // listener, so a flag set then would linger and mislabel the user's next tap.
        checkBox?.let {
            if (it.isChecked) it.setTag(ResourceIds.tagProgrammaticUncheck, true) //标记是否程序模拟点击
        }
        checkBox?.isChecked = false
    }

}
