package factory

import android.content.Context
import android.view.ViewGroup
import com.jalsalia.vswxk.item.MixStreamViewStyle
import com.jalsalia.vswxk.item.view.OneRowOneHotSaleView
import com.jalsalia.vswxk.item.view.OneRowTwoHotSaleView
import com.jalsalia.vswxk.item.view.RowItemViewer

/**
 * Central factory for creating HotSale view holders with explicit view style control.
 */
object HotSaleViewFactory {

    /**
     * Creates a HotSale product item view.
     *
     * @param context Android context for view inflation
     * @param parent Parent view group
     * @param style Explicit view style (PRODUCT_ITEM_STYLE_ONE or PRODUCT_ITEM_STYLE_TWO)
     * @return RowItemViewer instance appropriate for the given style
     */
    fun createHotSaleView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): RowItemViewer<Any?> {
        // There is no else branch, so a new style value needs a branch here. ONE gives the
        // one-per-row view and TWO the two-per-row view.
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                OneRowOneHotSaleView(context, parent)
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                OneRowTwoHotSaleView(context, parent)
            }
        }
    }
}
