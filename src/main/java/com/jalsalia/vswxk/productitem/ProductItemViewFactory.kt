/*
 * Turns an integer style code into one of the product item views, or null for any code outside 1
 * to 13. create is a five-argument entry that always uses the OTHER source type;
 * createForSourceType takes the source type too, and Java callers must pass all six arguments
 * because its default is not exposed to Java. Styles 1 to 5 and 13 get the source type, styles 1
 * to 6 get entranceInfo through a setter, and styles 7 to 12 ignore both.
 */
package com.jalsalia.vswxk.productitem

import app.product.action.ProductActionListener
import android.content.Context
import android.view.ViewGroup
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView

object ProductItemViewFactory {

    @JvmStatic
    fun create(
        context: Context,
        parent: ViewGroup?,
        dataSync: ProductActionListener?,
        itemStyle: Int,
        entranceInfo: String?
    ): IProductItemView? {
        return createForSourceType(context, parent, dataSync, itemStyle, entranceInfo)
    }

    @JvmStatic
    fun createForSourceType(
        context: Context,
        parent: ViewGroup?,
        dataSync: ProductActionListener?,
        itemStyle: Int,
        entranceInfo: String?,
        itemSourceType: ItemSourceType = ItemSourceType.OTHER
    ): IProductItemView? {
        // E.g. itemStyle 5 builds a ProductView1Row1QD with entranceInfo set, and 0 or 14 gives
        // null, so callers must handle a missing view.
        when(itemStyle) {
            1 -> return ProductView1Row1(context, parent, dataSync, itemSourceType).apply {
                setEntranceInfo(entranceInfo)
            }

            2 -> return ProductItemViewStyleTwo(context, parent, dataSync, itemSourceType).apply {
                setSource(entranceInfo)
            }
            3 -> return ProductItemViewWithSourceType(context, parent, dataSync, itemSourceType).apply {
                setSource(entranceInfo)
            }
            4 -> return ProductItemViewStyleFour(context, parent, dataSync, itemSourceType).apply {
                setSource(entranceInfo)
            }
            5 -> return ProductView1Row1QD(context, parent, dataSync, itemSourceType).apply {
                setEntranceInfo(entranceInfo)
            }
            6 -> return ProductItemViewStyleSix(context, parent, dataSync).apply {
                setSourceId(entranceInfo)
            }
            7 -> return ProductItemView(context, parent, dataSync)
            8 -> return ProductItemImageHolder(context, parent, dataSync)
            // Style 13 gets the source type but is never handed entranceInfo.
            9 -> return ProductItemDetailHolder(context, parent, dataSync)
            10 -> return ProductItemFourColumnView(context, parent, dataSync)
            11 -> return ProductItemViewBestSeller(context, parent, dataSync)
            12 -> return ProductItemCardView(context, parent, dataSync)
            13 -> return ProductView1Row1V4(context, parent, dataSync, itemSourceType)
            else -> return null
        }
    }
}
