package coupon

/**
 * The "lijin" value of tracking events: a goods item's gift coupon source code as text, "0" when
 * the item has none.
 */
object CouponSourceMapper {

    @JvmStatic
    fun map(giftCouponSource: Int?): String = giftCouponSource?.toString() ?: "0"

    @JvmStatic
    fun mapSource(giftCouponSource: Int): String = map(giftCouponSource)

    @JvmStatic
    fun mapCouponSource(giftCouponSource: Int): String = map(giftCouponSource)

    @JvmStatic
    fun toCpValue(giftCouponSource: Int): String = map(giftCouponSource)

    @JvmStatic
    fun getCpValue(giftCouponSource: Int): String = map(giftCouponSource)

    @JvmStatic
    fun mapGiftCouponSource(giftCouponSource: Int): String = map(giftCouponSource)

    @JvmStatic
    fun toLijinValue(giftCouponSource: Int?): String = map(giftCouponSource)
}
