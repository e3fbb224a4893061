package app.evtatro

/**
 * The goods a screenshot share is for: its id, ad code and detail page URL.
 */
data class GoodsShareInfo(
    val goodsId: String,
    val adCode: String,
    val detailUrl: String
) {
    /** The page the share lands on, which is the goods detail page. */
    val landUrl: String
        get() = detailUrl

    val productId: String
        get() = goodsId
}
