package factory

import android.content.Context
import android.view.ViewGroup
import com.jalsalia.vswxk.item.MixStreamViewStyle
import com.jalsalia.vswxk.item.view.CouponCardHolder
import com.jalsalia.vswxk.item.view.MixStreamCouponHolder
import com.jalsalia.vswxk.item.view.RowItemRenderer

/**
 * Central factory for creating Ad view holders with explicit view style control.
 */
object AdViewFactory {

    /**
     * Creates an Ad product item view.
     *
     * @param context Android context for view inflation
     * @param parent Parent view group
     * @param style Explicit view style (PRODUCT_ITEM_STYLE_ONE or PRODUCT_ITEM_STYLE_TWO)
     * @return RowItemRenderer instance appropriate for the given style
     */
    fun createAdItemView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): RowItemRenderer<Any?> {
        // There is no else branch, so adding a style value requires a matching branch here before
        // this compiles.
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                MixStreamCouponHolder(context, parent)
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                CouponCardHolder(context, parent)
            }
        }
    }
}
