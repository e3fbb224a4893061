/*
 * Models the home-page coupon request and response, and regroups the returned coupons into display
 * rows. Params carries the request fields and Result wraps a CouponCenterAggregation. handleData
 * must run on that aggregation before display. It gives every CouponCenterItem in a group a coupon
 * type taken from the group's first couponField, lets targetLayoutType size the blocks for two of
 * those types, then flattens all groups and repacks them into rows of at most three slots. It
 * returns false when no non-empty row remains.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

/**
 * 首页-优惠券
 */
class MainCouponModel {
    class Result : BaseResult<CouponCenterAggregation>()

    class Params : BaseApiParam() {
        /**
         * Set from the inherited marsCid once, when Params is constructed, so later changes to
         * marsCid do not reach this field.
         */
        var mars_cid: String = marsCid

        var vip_tank: String? = null
    }

    /**
     * 首页优惠券
     */
    class CouponCenterAggregation : Serializable {

        /**
         * The outer list holds rows and each inner list holds the coupons of one row; handleData
         * rewrites it in place and reuses the same inner list objects as rows.
         */
        var couponList: MutableList<MutableList<CouponCenterItem?>?>? = null
        var adCode: String? = null
        /**
         * 更多优惠券
         */
        var url: String? = null

        /**
         * Returns true only when at least one non-empty row is left after repacking.
         */
        fun handleData(): Boolean {
            couponList?.removeAll {
                null == it || it.isEmpty()
            }
            if (null == couponList || couponList!!.isEmpty()) {
                return false
            } else {


                couponList?.forEach {
                    if (null == it)
                        return@forEach
                    // Reading it[0] cannot fail because empty groups were removed above. The first
                    // item's couponField decides the type of the whole group, and any other value
                    // leaves the group at _couponType 0 and _layoutType 0.
                    when (it[0]?.couponField) {
                        5 -> {
                            //平台 商家券 1种样式 1
                            it.forEach {
                                it?._couponType = 1
                                it?._layoutType = 1
                            }
                        }
                        7, 15 -> {
                            //专享券 产品库精选 打标签则 85折 满100减1元 2
                            it.forEach {
                                it?._couponType = 2
                            }

                            // For example, a group of five items gets layouts 3,3,3,2,2, which
                            // makes one block of three and one pair.
                            targetLayoutType(it, 0, it.size)
                        }
                        100001 -> {
                            //红包
                            it.forEach {
                                it?._couponType = 3
                            }

                            targetLayoutType(it, 0, it.size)
                        }

                        12 -> {
                            //超级返利
                            it.forEach {
                                it?._couponType = 4
                                it?._layoutType = 2
                            }

                        }

                    }


                }

                // Moves every item into one flat list in group order and empties the inner lists
                // so they can be refilled as rows.
                val newList = mutableListOf<CouponCenterItem?>()
                couponList?.forEach {
                    if (it != null) {
                        newList.addAll(it)
                        it.clear()
                    }
                }

                var arrayIndex = 0//列表 对应的 最大下标
                var lastIndex = 0//当前行已占的位置数
                var index = 0
                // Each pass places one base item and, depending on its type, the matching items
                // that follow it; that block takes one slot of the current row.
                while (index < newList.size) {
                    if (lastIndex >= 3) {//一行 最多3条  换行
                        arrayIndex++
                        lastIndex = 0
                    }

                    // Emptied rows are refilled first, and a new row is appended only when
                    // arrayIndex passes the existing ones.
                    if (arrayIndex >= couponList!!.size) {
                        couponList!!.add(mutableListOf())
                    }

                    val baseItem = newList[index++]//首位挑出来 不能改变样式

                    couponList?.get(arrayIndex)?.add(baseItem)

                    // Items with _couponType 0 are appended to the current row without taking a
                    // slot.
                    when (baseItem?._couponType) {
                        1 -> lastIndex++

                        2 -> {
                            // With the five-item group above, the first pass puts the three
                            // layout-3 items in one slot and the second pass pairs the two
                            // layout-2 items, so row 0 holds five items in two slots.
                            if (baseItem?._layoutType == 2) {
                                //第一位是样式2 第二位查找是否为样式2
                                if (index < newList.size
                                        && newList[index]?._couponType == 2
                                        && newList[index]?._layoutType == 2) {
                                    couponList?.get(arrayIndex)?.add(newList[index])
                                    index++
                                }
                            } else if (baseItem?._layoutType == 3) {
                                //第一位是样式3 第二位查找是否为样式3 第三个查找是否为样式3
                                if (index < newList.size
                                        && newList[index]?._couponType == 2
                                        && newList[index]?._layoutType == 3) {
                                    couponList?.get(arrayIndex)?.add(newList[index])
                                    index++
                                    //下一位
                                    if (index < newList.size
                                            && newList[index]?._couponType == 2
                                            && newList[index]?._layoutType == 3) {
                                        couponList?.get(arrayIndex)?.add(newList[index])
                                        index++
                                    }
                                }
                            }
                            lastIndex++


                        }

                        3 -> {
                            //第一位是样式2 第二位查找是否为样式2
                            if (baseItem?._layoutType == 2) {
                                if (index < newList.size
                                        && newList[index]?._couponType == 3
                                        && newList[index]?._layoutType == 2) {
                                    couponList?.get(arrayIndex)?.add(newList[index])
                                    index++
                                }
                            } else if (baseItem?._layoutType == 3) {
                                //第一位是样式3 第二位查找是否为样式3 第三个查找是否为样式3
                                if (index < newList.size
                                        && newList[index]?._couponType == 3
                                        && newList[index]?._layoutType == 3) {
                                    couponList?.get(arrayIndex)?.add(newList[index])
                                    index++
                                    //下一位
                                    if (index < newList.size
                                            && newList[index]?._couponType == 3
                                            && newList[index]?._layoutType == 3) {
                                        couponList?.get(arrayIndex)?.add(newList[index])
                                        index++
                                    }

                                }
                            }
                            lastIndex++


                        }

                        // Super rebate items are placed two per slot, and the second item is taken
                        // whatever its type.
                        4 -> {
                            if (index < newList.size) {
                                couponList?.get(arrayIndex)?.add(newList[index])
                                index++
                            }
                            lastIndex++

                        }
                    }
                }


                // Drops rows that stayed empty, which happens when repacking needs fewer rows than
                // there were original groups.
                couponList?.removeAll { null == it || it.isEmpty() }
                return !(null == couponList || couponList!!.isEmpty())
            }

        }

        /**
         * Sets _layoutType over [start, end). A run of one to three items gets its own length, and
         * a run of four becomes two pairs of layout 2. A longer run gives its first three items
         * layout 3 and recurses on the rest, so seven items become 3,3,3,2,2,2,2.
         */
        private fun targetLayoutType(list: MutableList<CouponCenterItem?>, start: Int, end: Int) {
            if (start >= end)
                return
            var segLength = end - start
            when (segLength) {
                1, 2, 3 -> {
                    for (index in start until end) {
                        list[index]?._layoutType = segLength
                    }
                }
                4 -> {
                    for (index in start until end) {
                        list[index]?._layoutType = 2
                    }
                }
                else -> {
                    var preEnd = start + 3
                    targetLayoutType(list, start, preEnd)

                    var laterStart = start + 3
                    // The remainder runs to list.size rather than end, which matches because every
                    // caller passes list.size as end.
                    targetLayoutType(list, laterStart, list.size)
                }
            }
        }

    }


    class CouponCenterItem : Serializable {
        /**
         * 券编号
         */
        var couponNo: String? = null

        /**
         * 辅助文案
         */
        var auxiliaryText: String? = null

        /**
         * -1则不显示辅助logo
         * 购买状态 购买：1  未购买(去购买) ：0
         * type 预告 3 不需要显示状态
         */
        var buy: Int? = -1

        /**
         * -1 则空着
         */
        var useRelativeDays: Int? = -1

        /**
         * -1 则空着
         * 使用相对时间
         */
        var useRelativeMinutes: Int? = -1

        var brandLogo: String? = null

        var timeTips: String? = null

        var buyTips: String? = null
        var fav: String? = null

        /**
         * 券类型 CouponConstants.CouponField
         */
        var couponField: Int? = null

        //样式
        var _layoutType: Int = 0
        //0-无样式 1-12 2-（12个位置都可），3-红包，4-超级返利
        var _couponType: Int = 0


    }


}
