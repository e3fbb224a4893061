/*
 * Binds a SearchCardEntity to a row view made by a RowItemViewer and reports clicks on the card's
 * words. The constructor has the viewer create the view, hands it to the base holder, then lets
 * the viewer set it up. Each bind passes the viewer a click listener. That listener reads the Word
 * from the clicked view's tag, calls mItemClickListener if set, then logs a tracking event with
 * the card's details.
 */
package com.jalsalia.vswxk.productitem.adapter.holder

import android.content.Context
import android.view.View
import app.gson.GsonHolder
import app.product.action.ItemBindable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.item.view.RowItemViewer
import com.jalsalia.vswxk.main.model.entity.SearchCardEntity
import com.jalsalia.vswxk.main.model.entity.Word
import com.jalsalia.vswxk.main.ui.realTime.CardStyle
import com.jalsalia.vswxk.productitem.model.WrapItemData

class SearchCardItemHolder : BaseViewHolder, ItemBindable {
    val context: Context
    private val mItemViewHolderInterface: RowItemViewer<SearchCardEntity>
    var mItemClickListener: ((Word, SearchCardEntity) -> Unit)? = null

    constructor(context: Context, mItemViewHolderInterface: RowItemViewer<SearchCardEntity>) : super(mItemViewHolderInterface.createView()) {
        this.context = context
        this.mItemViewHolderInterface = mItemViewHolderInterface
        // This runs after super has received the created view, so itemView is the view that
        // createView returned.
        mItemViewHolderInterface.initView(itemView)
    }

    override fun onBindViewHolder(position: Int, itemData: WrapItemData?) {
        if (itemData == null) return
        wrapItemData = itemData
        // If the data is not a SearchCardEntity, binding stops after wrapItemData is stored and
        // the viewer is not called.
        val data = itemData.data as? SearchCardEntity ?: return
        mItemViewHolderInterface.bindData(data, position, itemView, View.OnClickListener {
            // The viewer must set a Word as the tag of each clickable view.
            val word = it.tag as Word
            mItemClickListener?.invoke(word, data)
            sendSuggestWordCp(word, data)
        })
    }

    // Reports a click on a suggested word of the card.
    private fun sendSuggestWordCp(item: Word, searchCardEntity: SearchCardEntity) {
        val params = JsonObject()
        params.addProperty("ad_code", searchCardEntity.adCode)
        // A word is logged as text and rid joined by a bar: text "shoes" with rid 7 gives
        // "shoes|7".
        val s = "${item.text}|${item.rid}"
        params.addProperty("word", s)
        // Every word of the card, in the same form, joined by commas, such as "a|1,b|2". A null
        // word list gives an empty string.
        params.addProperty("cardid", searchCardEntity.words?.map { "${it.text}|${it.rid}" }?.joinToString(",") ?: "")
        params.addProperty("scene", searchCardEntity.cardScene ?: "")
        params.addProperty("cardstyle", searchCardEntity.cardStyle?.name ?: "")
        params.addProperty("event", searchCardEntity.cardEvent ?: "")
        params.addProperty("user_id", KvStore.getCrossProcess().getString("userId", ""))
        searchCardEntity.exData?.let {
            // exData is turned into JSON and parsed back, so it nests as a JSON element rather
            // than a string. Nothing is added when exData is null.
            params.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(it)))
        }
        params.addProperty("sr", searchCardEntity.tid ?: "")
        params.addProperty("spu_id", "")
        EventTracker.logActivityWithParam("active_weixiangke_list_item_click", params)
    }
}
