/*
 * Turns the JSON card payloads of temporary group messages into goods view objects or follow-order
 * cards, decides which messages can be displayed, and builds their display text. parseProductCard
 * first maps the JSON with Gson, then parses the same string again so that
 * applyLegacyFieldFallback can fill blank fields from alternate key names. filterDisplayMessages
 * uses parseProductCard only to test whether a product card parses. stringOrNull treats a missing
 * key, JSON null and an empty string the same way, and every field lookup depends on it. The only
 * shared state is one Gson instance.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalsalia.vswxk.main.model.entity.GoodsLabel
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupContentSegment
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupFollowOrderCard
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupMessage

object TempGroupMessageParser {

    private val gson = Gson()

    fun parseProductCard(cardData: String?): GoodsListQueryEntity.GoodsListItemVo? {
        if (cardData.isNullOrBlank()) {
            return null
        }
        // Any throwable, such as malformed JSON, a root that is not an object, or a field type
        // mismatch, is turned into a null result.
        return try {
            val vo = gson.fromJson(cardData, GoodsListQueryEntity.GoodsListItemVo::class.java)
                ?: return null
            val root = JsonParser.parseString(cardData).asJsonObject
            applyLegacyFieldFallback(vo, root)
            // This check runs after the fallback, so a card holding only "goodsId" is accepted.
            // For example, {"goodsId":"123"} ends with targetId "123".
            if (vo.targetId.isNullOrBlank()) {
                return null
            }
            vo
        } catch (_: Throwable) {
            null
        }
    }

    fun parseFollowOrderCard(cardData: String?): TempGroupFollowOrderCard? {
        if (cardData.isNullOrBlank()) {
            return null
        }
        return try {
            val root = JsonParser.parseString(cardData).asJsonObject
            // "targetId" is preferred over "goodsId", and an empty string counts as absent. A card
            // with neither key yields null.
            val goodsId = stringOrNull(root, "targetId") ?: stringOrNull(root, "goodsId") ?: return null
            TempGroupFollowOrderCard(
                targetId = goodsId,
                adCode = stringOrNull(root, "adCode"),
                detailUrlApp = stringOrNull(root, "detailUrlApp")
            )
        } catch (_: Throwable) {
            null
        }
    }

    fun isFollowOrderMessage(msg: TempGroupMessage): Boolean {
        // The comparison is exact and case-sensitive; any other scene code is not treated as a
        // follow order.
        return msg.sceneCode == "FOLLOW_ORDER"
    }

    /**
     * Drops product cards (messageType == 2) whose card data cannot be parsed; all other messages are kept.
     */
    fun filterDisplayMessages(raw: List<TempGroupMessage>?): List<TempGroupMessage> {
        if (raw.isNullOrEmpty()) {
            return emptyList()
        }
        val result = ArrayList<TempGroupMessage>()
        for (msg in raw) {
            var keep: TempGroupMessage? = msg
            // The parsed card is discarded, because only success or failure matters here. Messages
            // of every other type pass, and the input order is kept.
            if (msg.messageType == 2) {
                val card = parseProductCard(msg.cardData)
                if (card == null) {
                    keep = null
                }
            }
            if (keep != null) {
                result.add(keep)
            }
        }
        return result
    }

    private fun applyLegacyFieldFallback(
        vo: GoodsListQueryEntity.GoodsListItemVo,
        obj: JsonObject
    ) {
        // Each field is filled only when it is still blank after the Gson mapping, so the primary
        // key wins when both keys are present.
        if (vo.targetId.isNullOrBlank()) vo.targetId = stringOrNull(obj, "goodsId")
        if (vo.name.isNullOrBlank()) vo.name = stringOrNull(obj, "goodsName")
        if (vo.brandStoreName.isNullOrBlank()) vo.brandStoreName = stringOrNull(obj, "brandName")
        if (vo.smallImage.isNullOrBlank()) vo.smallImage = stringOrNull(obj, "imageUrl")
        if (vo.vipPrice.isNullOrBlank()) vo.vipPrice = stringOrNull(obj, "afterCouponPrice")
        if (vo.commission.isNullOrBlank()) vo.commission = stringOrNull(obj, "commissionAmount")
        // Unlike stringOrNull, this check lets an empty string through. A non-primitive value
        // makes asString throw, which parseProductCard catches.
        if (vo.orderCount.isNullOrBlank() && obj.has("followOrderCount") && !obj.get("followOrderCount").isJsonNull) {
            vo.orderCount = obj.get("followOrderCount").asString
        }
        val hasTags = vo.tagList?.isNotEmpty() == true
        // Tags are built only when the object has none yet. Non-object entries and entries without
        // text are skipped, and tagList stays untouched if nothing survives.
        if (!hasTags && obj.has("tags") && obj.get("tags").isJsonArray) {
            val tags = ArrayList<GoodsLabel>()
            for (tagEl in obj.getAsJsonArray("tags")) {
                if (!tagEl.isJsonObject) {
                    continue
                }
                val tagObj = tagEl.asJsonObject
                val text = stringOrNull(tagObj, "text") ?: continue
                tags.add(
                    GoodsLabel().apply {
                        tagNameWxk = text
                        // A tag whose code is "PROMOTION" gets the solid style and size "11"; any
                        // other code, or no code, gets size "10" and the other color.
                        val isPromo = stringOrNull(tagObj, "code") == "PROMOTION"
                        solid = if (isPromo) 1 else 0
                        fontColor = if (isPromo) "#FF3B58" else "#FF5F4E"
                        fontSize = if (isPromo) "11" else "10"
                    }
                )
            }
            if (tags.isNotEmpty()) {
                vo.tagList = tags
            }
        }
    }

    private fun stringOrNull(obj: JsonObject, key: String): String? {
        if (!obj.has(key) || obj.get(key).isJsonNull) {
            return null
        }
        // A whitespace-only string is returned unchanged. An array or object value makes asString
        // throw, which the callers' try blocks catch.
        return obj.get(key).asString?.takeIf { it.isNotEmpty() }
    }

    fun resolveDisplayText(msg: TempGroupMessage): CharSequence {
        val segments = msg.contentSegments
        if (!segments.isNullOrEmpty()) {
            // If every segment text is null or empty, buildSpannable throws and the code falls
            // back to messageContent, which becomes "" when null.
            return try {
                buildSpannable(segments)
            } catch (_: Throwable) {
                msg.messageContent.orEmpty()
            }
        }
        return msg.messageContent.orEmpty()
    }

    private fun buildSpannable(segments: List<TempGroupContentSegment>): String {
        val builder = StringBuilder()
        for (seg in segments) {
            builder.append(seg.text.orEmpty())
        }
        if (builder.length == 0) {
            // The exception tells resolveDisplayText to use messageContent instead of showing an
            // empty string.
            throw IllegalStateException("empty segments")
        }
        return builder.toString()
    }
}
