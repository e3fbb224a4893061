/*
 * Fills one row of a list of selection lists: its name, a styled item count, a default or
 * non-default badge, a four-column preview grid of up to four pictures, and a set of action
 * controls. bindView must run on every bind and reports each click through one callback as (item,
 * position, action code), where the code tells which control fired. The isAddAd flag swaps the
 * edit controls for the fifth action and reroutes the grid's secondary action, while
 * isSupportGiftCoupon allows the sixth action to appear. A new picture adapter and new listeners
 * are made on each bind, but one spacing decoration instance is shared by every bind of this
 * holder.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res3.DimenRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity
import com.jalsalia.vswxk.main.ui.adapt.QDPictureAdapter

/**
 * Both flags are fixed for the holder's lifetime, so every bind of this row applies the same
 * layout variant.
 */
class QDMyItemViewHolder(
    private val context: Context,
    itemView: View,
    private val isAddAd: Boolean = false,
    private val isSupportGiftCoupon: Boolean = false
) :
    RecyclerView.ViewHolder(itemView) {
    private val nameView: TextView;
    private val defaultBadgeView: View;
    private val recyclerView: RecyclerView;
    private val nonDefaultBadgeView: View;
    private val secondActionView: View;
    private val firstActionView: View;
    private val countView: TextView;
    private val fifthActionView: View;
    private val sixthActionView: View;

    init {
        nameView = itemView.findViewById(ResourceIds2.listName)
        defaultBadgeView = itemView.findViewById(ResourceIds2.defaultBadge)
        recyclerView = itemView.findViewById(ResourceIds2.pictureList)
        nonDefaultBadgeView = itemView.findViewById(ResourceIds2.nonDefaultBadge)
        secondActionView = itemView.findViewById(ResourceIds2.secondAction)
        firstActionView = itemView.findViewById(ResourceIds2.firstAction)
        countView = itemView.findViewById(ResourceIds2.goodsCount)
        fifthActionView = itemView.findViewById(ResourceIds2.fifthAction)
        sixthActionView = itemView.findViewById(ResourceIds2.sixthAction)
    }

    /**
     * bind view
     */
    fun bindView(
        data: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem,
        position: Int,
        clickCb: ((AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, Int, Int) -> Unit)?
    ) {
        // With no listModel the method returns before touching any view, so a recycled row keeps
        // whatever the previous bind put there.
        val model = data.listModel ?: return;
        val dataList = arrayListOf<String>();
        dataList.add(model.totalNum.toString());
        countView.text = getCountText(model);
        nameView.text = model.jxName;
        // Four spans match the four-picture cap applied below, so the preview always fits on one
        // line.
        recyclerView.layoutManager = GridLayoutManager(itemView.context, 4);
        // Removing before adding keeps the shared decoration attached only once; adding it again
        // on each rebind would apply its 6dp offsets twice.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // Only the value 1 counts as default; 0 or any other value shows the non-default badge.
        if (model.isDefault == 1) {
            nonDefaultBadgeView.visibility = View.GONE;
            defaultBadgeView.visibility = View.VISIBLE;
        } else {
            nonDefaultBadgeView.visibility = View.VISIBLE;
            defaultBadgeView.visibility = View.GONE;
        }
        // Action codes reported here: 1 first action, 2 second action, 3 non-default badge, 4 row
        // tap or primary picture action, 5 fifth action, 6 sixth action.
        secondActionView.setOnClickListener { v ->
            clickCb?.let {
                it(data, position, 2)
            }
        }
        firstActionView.setOnClickListener { v ->
            clickCb?.let {
                it(data, position, 1)
            }
        }
        nonDefaultBadgeView.setOnClickListener { v ->
            clickCb?.let {
                it(data, position, 3)
            }
        }
        fifthActionView.setOnClickListener { v ->
            clickCb?.let {
                it(data, position, 5)
            }
        }
        itemView.setOnClickListener { v ->
            clickCb?.let {
                it(data, position, 4)
            }
        }
        val adapter = QDPictureAdapter(context)
        // The primary picture action reports code 4, the same as tapping the row itself.
        adapter.primaryAction = {
            clickCb?.let {
                it(data, position, 4)
            }
        }
        // With isAddAd this reports code 5 like the fifth action; otherwise it skips the callback
        // entirely and routes to the home screen.
        adapter.secondaryAction = {
            if (isAddAd) {
                clickCb?.let {
                    it(data, position, 5)
                }
            } else {
                openHome()
            }
        }
        recyclerView.adapter = adapter;
        val pictureList = data.listItemList;
        // For example, 7 pictures show only the first 4, while 3 pictures show all 3; subList
        // returns a view over the list rather than a copy.
        if (pictureList.size > 4) {
            adapter.setData(pictureList.subList(0, 4))
        } else {
            adapter.setData(pictureList)
        }
        // This runs after the badge branch, so it overrides that branch and hides the non-default
        // badge even for lists that are not the default.
        if (isAddAd) {
            nonDefaultBadgeView.visibility = View.GONE;
            firstActionView.visibility = View.GONE;
            secondActionView.visibility = View.GONE;
            fifthActionView.visibility = View.VISIBLE;
        }
        // 只有大于0的时候才展示领取按钮
        if (isSupportGiftCoupon && model.totalNum > 0) {
            sixthActionView.visibility = View.VISIBLE;
            sixthActionView.setOnClickListener { v ->
                clickCb?.let {
                    it(data, position, 6)
                }
            }
        } else {
            sixthActionView.visibility = View.GONE;
        }
    }

    /**
     * get count text
     */
    private fun getCountText(model: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListModel):CharSequence{
        // Builds the label, the total, and "/max" as three spans, all 11dp and normal weight but
        // in three colors; for example, totalNum 3 and maxListSize 20 give the label followed by
        // "3/20".
        val spannableStringBuilder = SpannableStringBuilder();
        val spannableString = SpannableString("商品数量：").apply {
            // The true argument makes 11 a size in dp rather than in pixels.
            setSpan(AbsoluteSizeSpan(11, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            val colorInt = ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.labelColor);
            setSpan(ForegroundColorSpan(colorInt), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(StyleSpan(Typeface.NORMAL), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        };
        spannableStringBuilder.append(spannableString);
        val totalNumSpan = SpannableString(model.totalNum.toString()).apply {
            setSpan(AbsoluteSizeSpan(11, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        DimenRes.dimenLowerZ
                    )
                ), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            setSpan(StyleSpan(Typeface.NORMAL), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        };
        spannableStringBuilder.append(totalNumSpan);
        val maxNumSpan =
            SpannableString("/${model.maxListSize}").apply {
                setSpan(AbsoluteSizeSpan(11, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            BaseApplication.getAppContext(),
                            ColorRes.maxCountColor
                        )
                    ), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                setSpan(StyleSpan(Typeface.NORMAL), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            };
        spannableStringBuilder.append(maxNumSpan);
        return spannableStringBuilder;
    }

    /**
     * open home
     */
    private fun openHome() {
        UrlRouterManager.getInstance()
            .startRoute(context, "wxkrouter://main/home");
    }

    /**
     * Adds 6dp on the left and right of each preview cell. It is declared after init, but it is
     * still set up during construction, so it is ready before any bindView call.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val adapterPosition = parent.getChildAdapterPosition(view);
            // Views without an adapter position, such as one being removed, get no extra spacing.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            outRect.left = DensityUtils.dpToPx(6);
            outRect.right = DensityUtils.dpToPx(6);
        }
    }

    companion object
}
