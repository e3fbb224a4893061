package factory

import android.content.Context
import android.view.ViewGroup
import com.jalsalia.vswxk.item.MixStreamViewStyle
import com.jalsalia.vswxk.item.view.BlockbusterItemView
import com.jalsalia.vswxk.item.view.MixStreamBlockbusterHolder
import com.jalsalia.vswxk.item.view.OneRowOneBlockbusterView
import com.jalsalia.vswxk.main.ui.realTime.OneRowOneBlockbusterViewV2
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import app.share.rank.RankGoodsBinder

/**
 * Central factory for creating Blockbuster view holders with explicit view style control.
 */
object BlockbusterViewFactory {

    /**
     * Creates a Blockbuster product item view.
     *
     * @param context Android context for view inflation
     * @param parent Parent view group
     * @param style Explicit view style (PRODUCT_ITEM_STYLE_ONE or PRODUCT_ITEM_STYLE_TWO)
     * @return BlockbusterItemView instance appropriate for the given style
     */
    fun createBlockbusterView(
        context: Context,
        parent: ViewGroup,
        style: MixStreamViewStyle
    ): BlockbusterItemView {
        // The style picks the layout and AppGlobalConfig.isNewUserFlag picks the holder within it,
        // so every style needs both branches.
        return when (style) {
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE -> {
                // The flag is read on each call, so views already created keep the type chosen
                // when they were made.
                if (AppGlobalConfig.isNewUserFlag) {
                    OneRowOneBlockbusterViewV2(context, parent)
                } else {
                    OneRowOneBlockbusterView(context, parent)
                }
            }
            MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO -> {
                if (AppGlobalConfig.isNewUserFlag) {
                    // The return type means this binder must be usable as a BlockbusterItemView.
                    RankGoodsBinder(context, parent)
                } else {
                    MixStreamBlockbusterHolder(context, parent)
                }
            }
        }
    }
}
