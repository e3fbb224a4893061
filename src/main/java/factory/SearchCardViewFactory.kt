package factory

import android.content.Context
import android.view.ViewGroup
import com.jalsalia.vswxk.item.MixStreamViewStyle
import com.jalsalia.vswxk.item.view.OneRowOneSearchCardView
import com.jalsalia.vswxk.item.view.OneRowTwoSearchCardView
import com.jalsalia.vswxk.item.view.RowItemViewer

/**
 * Central factory for creating SearchCard view holders with explicit view style control.
 */
object SearchCardViewFactory {

    /**
     * Creates a SearchCard product item view.
     *
     * @param context Android context for view inflation
     * @param parent Parent view group
     * @param style Explicit view style (PRODUCT_ITEM_STYLE_ONE or PRODUCT_ITEM_STYLE_TWO)
     * @return RowItemViewer instance appropriate for the given style
     */
    fun createSearchCardView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): RowItemViewer<Any?> {
        // There is no else branch, so a new style value needs a branch here. ONE gives the
        // one-per-row card and TWO the two-per-row card.
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                OneRowOneSearchCardView(context, parent)
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                OneRowTwoSearchCardView(context, parent)
            }
        }
    }
}
