/*
 * A list item holder shows one goods entry from a mixed stream by wrapping an IProductItemView.
 * The secondary constructor registers this holder with that view, using whichever data-sync or
 * list-params hook the view's concrete type offers. onBindView records the item and passes it to
 * the view, with any ext data serialized to JSON. The view then calls back through the
 * ProductActionListener methods. A product click sets a real-time card flag, logs a click event
 * built from the recorded item, and updates the product context. onBindView must run before a
 * click, or the click event is skipped.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.productitem.ProductItemDetailHolder
import com.jalsalia.vswxk.productitem.ProductItemImageHolder
import com.jalsalia.vswxk.productitem.ProductItemViewStyleFour
import com.jalsalia.vswxk.productitem.ProductItemViewStyleTwo
import com.jalsalia.vswxk.productitem.ProductItemViewWithSourceType
import com.jalsalia.vswxk.productitem.ProductView1Row1
import com.jalsalia.vswxk.productitem.ProductView1Row1V4
import com.jalsalia.vswxk.productitem.QDActionType
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import com.jalsalia.vswxk.productitem.util.DynamicTagCpHelper
import com.jalsalia.vswxk.promotion.search.SearchIntentSession
import app.gson.GsonHolder
import app.product.action.ProductActionHelper
import app.product.action.ProductActionListener

/**
 * The primary constructor takes the raw item view; the secondary constructor below is the one that
 * links a product item view back to this holder.
 */
open class MixStreamGoodsViewHolderNew(context: Context, view: View) :
    AbsMixStreamViewHolder<MixStreamGoodsItem>(context, view), ProductActionListener {
    /**
     * Set only by the secondary constructor; when the primary constructor is used it stays null
     * and onBindView only records the data.
     */
    private var productView: IProductItemView? = null
    /**
     * Last item passed to onBindView; reportListClick emits nothing while it is null or has no
     * goodsItem.
     */
    var boundData: MixStreamGoodsItem? = null
        private set
    var enabled: Boolean = true
        set

    /**
     * Reports a click on the bound goods item to the event log.
     */
    private fun reportListClick() {
        val item = boundData?.goodsItem ?: return
        // Maps the target type to the logged label: shop targets per
        // MixStreamGoodsViewHolder.isShopTarget become "brand", a case-insensitive match of
        // "GOODS" (for example "goods") becomes "goods", and anything else becomes an empty
        // string.
        val targetType = if (MixStreamGoodsViewHolder.isShopTarget(item.targetType)) {
            "brand"
        } else if ("GOODS".equals(item.targetType, true)) {
            "goods"
        } else {
            ""
        }
        val goodsItem = boundData?.goodsItem ?: return
        val jo = JsonObject()
        jo.addProperty("ad_code", adCode)
        jo.addProperty("targetType", targetType)
        jo.addProperty("goodsid", item.targetId)
        // When the item has a card style, this value is replaced below by __tid or "0", because
        // addProperty overwrites an existing key.
        jo.addProperty("mr", boundData?.goodsItem?.__tid)
        jo.addProperty("sr", "0")
        jo.addProperty("ui_style", AppGlobalConfig.getChannelType())
        jo.addProperty("vip_price", goodsItem.vipPrice)
        jo.addProperty("commission", goodsItem.commission)
        jo.addProperty("commission_ratio", goodsItem.commissionRatio)
        // origin is added only when non-empty, so an empty origin leaves the key out rather than
        // blank.
        if (boundData?.goodsItem?._origin?.isNotEmpty() == true) {
            jo.addProperty("origin", boundData?.goodsItem?._origin ?: "")
        }
        // Card fields are logged only for items that carry a card style; cardid takes the item's
        // targetId.
        goodsItem._cardStyle?.let { cs ->
            jo.addProperty("cardid", goodsItem.targetId)
            jo.addProperty("cardstyle", cs.name)
            jo.addProperty("scene", goodsItem._cardScene ?: "")
            jo.addProperty("event", goodsItem._cardEvent ?: "")
            jo.addProperty("mr", goodsItem.__tid ?: "0")
        }
        // extData is serialized with the shared Gson and reparsed into a JSON tree, so it nests as
        // an object in the payload instead of as an escaped string.
        val exData = if (boundData != null && boundData!!.extData != null) {
            GsonHolder.getGson().toJson(boundData!!.extData)
        } else ""
        if (exData.isNotEmpty()) {
            jo.add("ext_data", JsonParser.parseString(exData))
        }
        jo.addProperty("type", goodsItem?.getGovernmentSubsidiesCP())
        jo.addProperty("tag", goodsItem.getSuperdisTag())
        jo.addProperty("praise_type", goodsItem.getPraiseType())
        // Missing category ids fall back to empty strings, so these keys are present on every
        // event.
        jo.addProperty("category_1st", goodsItem.cat1stId ?: "")
        jo.addProperty("category_2st", goodsItem.cat2ndId ?: "")
        jo.addProperty("category_3st", goodsItem.cat3rdId ?: "")

        // The tag and template fields all come from DynamicTagCpHelper applied to the same item.
        jo.addProperty("tag_code", DynamicTagCpHelper.tagCodeOf(goodsItem))
        jo.addProperty("tpl_id", DynamicTagCpHelper.tplIdOf(goodsItem))
        jo.addProperty("image_tag_code", DynamicTagCpHelper.imageTagCodeOf(goodsItem))
        jo.addProperty("image_tpl_id", DynamicTagCpHelper.imageTplIdOf(goodsItem))
        jo.addProperty("ptp_tag_name", DynamicTagCpHelper.ptpTagNameOf(goodsItem))
        jo.addProperty("ptp_tag_id", DynamicTagCpHelper.ptpTagIdOf(goodsItem))
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_click", jo.toString())
    }

    /**
     * The item is stored before binding, so later click callbacks report this item; the view gets
     * ext data as a JSON string, or an empty string when there is none.
     */
    override fun onBindView(data: MixStreamGoodsItem, position: Int, view: View) {
        boundData = data
        val exData = if (boundData != null && boundData!!.extData != null) {
            GsonHolder.getGson().toJson(boundData!!.extData)
        } else {
            ""
        }
        productView?.bindProductItem(data.goodsItem, position, exData)
    }

    /**
     * Gives the product view the current channel type as its UI style.
     */
    override fun getCommonParams(): ProductItemCommonParams {
        return ProductItemCommonParams().apply {
            this.uiStyle = AppGlobalConfig.getChannelType()
        }
    }

    override fun getSearchIntentHolder(): SearchIntentSession? {
        return ProductActionHelper.getSearchIntentHolder(this)
    }

    /**
     * First the real-time card flag is set, then the click is logged. Last, the context provider
     * is updated, but only when the item has a context id.
     */
    override fun onClickProductAction(position: Int, productModel: GoodsListItemVo?) {
        RealTimeCardManager.setClickProductDetailFlag(true, productModel, position)
        reportListClick()
        productModel?._contextId?.let {
            ProductContextProvider.updateProductClick(it, productModel.targetId)
        }
    }

    override fun onClickQDAction(position: Int, type: QDActionType?, productModel: GoodsListItemVo?) {
        ProductActionHelper.dispatchQDAction(this, position, type, productModel)
    }

    /**
     * Share clicks log no list-click event here; ProductActionHelper handles the action first,
     * then the share flag and the context are updated.
     */
    override fun onClickShareAction(position: Int, productModel: GoodsListItemVo?) {
        ProductActionHelper.dispatchProductAction(this, position, productModel)
        RealTimeCardManager.setClickShareFlag(true, productModel, position)
        productModel?._contextId?.let {
            ProductContextProvider.updateShareClick(it, productModel.targetId)
        }
    }

    /**
     * Left empty: the view arrives already built through the secondary constructor.
     */
    override fun initView(view: View) {
    }

    /**
     * Returns the view given to the constructor; nothing is inflated here.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        return itemView
    }

    /**
     * Builds the holder around the product view's root view, then hands this holder to the view
     * through the hook its type exposes; a type not listed gets no hook but is still stored.
     */
    constructor(context: Context, productView: IProductItemView) : this(
        context,
        productView.view
    ) {
        when (productView) {
            is ProductItemViewStyleTwo -> {
                productView.setDataSync(this)
            }

            is ProductView1Row1 -> {
                productView.setListParams(this)
            }

            is ProductItemViewStyleFour -> {
                productView.setDataSync(this)
            }

            is ProductItemViewWithSourceType -> {
                productView.setDataSync(this)
            }

            is ProductView1Row1V4 -> {
                productView.dataSync = this
            }

            is ProductItemImageHolder -> {
                productView.dataSync = this
            }

            is ProductItemDetailHolder -> {
                productView.dataSync = this
            }
        }
        // Assigned after the view is wired to this holder.
        this.productView = productView
    }
}
