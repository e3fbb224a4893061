/*
 * Kinds of barrage events: earnings, items entering top places, orders and shares.
 */
package com.jalsalia.vswxk.main.ui.repository

enum class BarrageEventType {
    EARN_AMOUNT,
    PUSHER_ENTER_TOP, //用户进入置顶
    PRODUCT_ENTER_TOP, //商品进入置顶
    USER_SOLD_ORDER,
    USER_SHARE_PRODUCT,
    USER_ENTER_TOP,
    USER_JUST_SOLD,//刚刚下单
    USER_JUST_SHARE,//分享商品
}
