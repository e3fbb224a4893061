package factory

import android.content.Context
import android.view.ViewGroup
import com.jalsalia.vswxk.item.MixStreamViewStyle
import com.jalsalia.vswxk.item.view.BrandGoodsGroupHolder
import com.jalsalia.vswxk.item.view.GoodsGroupHolder
import com.jalsalia.vswxk.item.view.GoodsGroupHolder2
import com.jalsalia.vswxk.item.view.LaunchBrandHolder
import com.jalsalia.vswxk.item.view.LaunchGoodsHolder
import com.jalsalia.vswxk.item.view.MixStreamGoodsGroupHolder2
import com.jalsalia.vswxk.item.view.OneRowTwoBrandsGoodsGroupPictureViewV2
import com.jalsalia.vswxk.item.view.RecyclerGoodsGroupHolder
import com.jalsalia.vswxk.item.view.RowItemView
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

/**
 * Central factory for creating product view holders with explicit view style control.
 */
object ProductViewFactory {

    /**
     * Creates a one-row product item view.
     *
     * @param context Android context for view inflation
     * @param parent Parent view group
     * @param style Explicit view style (PRODUCT_ITEM_STYLE_ONE or PRODUCT_ITEM_STYLE_TWO)
     * @return RowItemView instance appropriate for the given style
     */
    fun createOneRowItemView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): RowItemView<Any?> {
        // This when has no else branch, so a new MixStreamViewStyle value must get a branch here,
        // or the code won't compile.
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                LaunchBrandHolder(context, parent)
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                OneRowTwoBrandsGoodsGroupPictureViewV2(context, parent)
            }
        }
    }

    /**
     * Creates a group product item view.
     *
     * @param context Android context for view inflation
     * @param parent Parent view group
     * @param style Explicit view style (PRODUCT_ITEM_STYLE_ONE or PRODUCT_ITEM_STYLE_TWO)
     * @return RowItemView instance appropriate for the given style
     */
    fun createGroupItemView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): RowItemView<Any?> {
        // Like createOneRowItemView, every style value needs its own branch, and each style maps
        // to exactly one holder type.
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                LaunchGoodsHolder(context, parent)
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                BrandGoodsGroupHolder(context, parent)
            }
        }
    }

    /**
     * Creates a variant product item view, chosen by [AppGlobalConfig.isNewUserFlag].
     *
     * @param context Android context for view inflation
     * @param parent Parent view group
     * @param style Explicit view style (PRODUCT_ITEM_STYLE_ONE or PRODUCT_ITEM_STYLE_TWO)
     * @return RowItemView instance appropriate for the given style
     */
    fun createVariantItemView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): RowItemView<Any?> {
        // Each style picks one of two holders, giving four outcomes from style and
        // AppGlobalConfig.isNewUserFlag.
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                // The flag is read on every call, so a change affects only views created
                // afterwards.
                if (AppGlobalConfig.isNewUserFlag) {
                    MixStreamGoodsGroupHolder2(context, parent)
                } else {
                    GoodsGroupHolder(context, parent)
                }
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                if (AppGlobalConfig.isNewUserFlag) {
                    GoodsGroupHolder2(context, parent)
                } else {
                    RecyclerGoodsGroupHolder(context, parent)
                }
            }
        }
    }


    /**
     * Creates a simple product item view.
     *
     * @param context Android context for view inflation
     * @param parent Parent view group
     * @param style Explicit view style (PRODUCT_ITEM_STYLE_ONE or PRODUCT_ITEM_STYLE_TWO)
     * @return RowItemView instance appropriate for the given style
     */
    fun createSimpleItemView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): RowItemView<Any?> {
        // These are the same holders createVariantItemView returns when
        // AppGlobalConfig.isNewUserFlag is false.
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                GoodsGroupHolder(context, parent)
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                RecyclerGoodsGroupHolder(context, parent)
            }
        }
    }

    /**
     * These are the same holders createVariantItemView returns when AppGlobalConfig.isNewUserFlag
     * is true, but here no flag is checked.
     */
    fun createCompactItemView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): RowItemView<Any?> {
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                MixStreamGoodsGroupHolder2(context, parent)
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                GoodsGroupHolder2(context, parent)
            }
        }
    }
}
