/*
 * Builds comma-separated tracking strings of tag values across a list of product items, one slot
 * per item. Each `*Of` method reads one field from the item's dynamic tags, corner badge or
 * promotion tags and returns a String that is never null, and each `append*Batch` method passes
 * that string to `appendCsv`. A caller starts with a null builder and must pass the returned
 * builder back in for every later item, so slot order follows call order.
 */
package com.jalsalia.vswxk.productitem.util

import com.jalsalia.vswxk.main.model.entity.DynamicTag
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

/**
 * 推广商品列表楼层标签 cp 拼装助手。
 *
 * - [appendTplBatch] / [appendBatch] — 动态标签：`dynamicTagList[].tplId` / `dynamicTagList[].tagCode`
 * - [appendImageTplIdBatch] / [appendImageTagCodeBatch] — 角标：`imageTagInfo.tplId` / `imageTagInfo.tagCode`
 * - [appendPtpTagIdBatch] / [appendPtpTagNameBatch] — 促销标签：`tagList[].tagId` / `tagList[].tagNameWxk`
 *
 * 单个商品的多条标签值用 `|` 按顺序拼接，空值跳过；
 * 多个商品之间使用 [StringBuilder] 累积，首条直接使用原值，后续使用逗号分隔追加。
 */
object DynamicTagCpHelper {

    /** 动态标签按 dynamicTagList[].tagCode 拼接 */
    fun appendBatch(sb: StringBuilder?, goods: GoodsListQueryEntity.GoodsListItemVo?): StringBuilder =
        appendCsv(sb, tagCodeOf(goods))

    /** 角标按 imageTagInfo.tagCode 拼接 */
    fun appendImageTagCodeBatch(sb: StringBuilder?, goods: GoodsListQueryEntity.GoodsListItemVo?): StringBuilder =
        appendCsv(sb, imageTagCodeOf(goods))

    /** 角标按 imageTagInfo.tplId 拼接 */
    fun appendImageTplIdBatch(sb: StringBuilder?, goods: GoodsListQueryEntity.GoodsListItemVo?): StringBuilder =
        appendCsv(sb, imageTplIdOf(goods))

    /** 判断动态标签列表是否非空。 */
    fun hasDynamicTags(list: List<DynamicTag>?): Boolean =
        !list.isNullOrEmpty()

    /** 角标 tagCode，缺失或为空时返回空串 */
    fun imageTagCodeOf(goods: GoodsListQueryEntity.GoodsListItemVo?): String =
        goods?.imageTagInfo?.tagCode?.takeIf { it.isNotEmpty() } ?: ""

    /**
     * Returns the corner badge tplId, or an empty string when the item, the badge or the tplId is
     * missing or empty.
     */
    fun imageTplIdOf(goods: GoodsListQueryEntity.GoodsListItemVo?): String =
        goods?.imageTagInfo?.tplId?.takeIf { it.isNotEmpty() } ?: ""

    /** 促销标签按 tagList[].tagId 拼接 */
    fun appendPtpTagIdBatch(sb: StringBuilder?, goods: GoodsListQueryEntity.GoodsListItemVo?): StringBuilder =
        appendCsv(sb, ptpTagIdOf(goods))

    /** 促销标签按 tagList[].tagNameWxk 拼接 */
    fun appendPtpTagNameBatch(sb: StringBuilder?, goods: GoodsListQueryEntity.GoodsListItemVo?): StringBuilder =
        appendCsv(sb, ptpTagNameOf(goods))

    /** 动态标签按 dynamicTagList[].tplId 拼接 */
    fun appendTplBatch(sb: StringBuilder?, goods: GoodsListQueryEntity.GoodsListItemVo?): StringBuilder =
        appendCsv(sb, tplIdOf(goods))

    /**
     * Appends one item's value as the next comma-separated slot and returns the builder to use for
     * the following call.
     */
    private fun appendCsv(sb: StringBuilder?, value: String): StringBuilder {
        // A null builder means this is the first item, so a new builder is seeded with the value
        // itself and gets no leading comma.
        val target = sb ?: StringBuilder(value)
        // An empty value is still appended after the comma, so every item keeps its own slot. For
        // example, "x|y", then "", then "z" build "x|y,,z".
        if (sb != null) target.append(',').append(value) else return target
        // When `sb` is not null, the same builder instance is returned, with the new slot
        // appended.
        return target
    }

    /**
     * Joins the tagCode of every dynamic tag with `|`, in list order.
     */
    fun tagCodeOf(goods: GoodsListQueryEntity.GoodsListItemVo?): String {
        // A null item or a null dynamicTagList yields an empty string; an empty list also yields
        // "" through joinToString.
        val list = goods?.dynamicTagList ?: return ""
        // Null or empty codes are dropped before joining, so ["A", "", null, "B"] gives "A|B" with
        // no empty segments.
        return list.mapNotNull { it.tagCode?.takeIf { code -> code.isNotEmpty() } }
            .joinToString("|")
    }

    /** 促销标签 tagId 汇总，`|` 分隔；`tagList` 为空或 tagId 缺失时返回空串 */
    fun ptpTagIdOf(goods: GoodsListQueryEntity.GoodsListItemVo?): String =
        goods?.tagList
            ?.mapNotNull { it.tagId?.takeIf { id -> id.isNotEmpty() } }
            ?.joinToString("|") ?: ""

    /** 促销标签名 tagNameWxk 汇总，`|` 分隔 */
    fun ptpTagNameOf(goods: GoodsListQueryEntity.GoodsListItemVo?): String =
        goods?.tagList
            ?.mapNotNull { it.tagNameWxk?.takeIf { name -> name.isNotEmpty() } }
            ?.joinToString("|") ?: ""

    /**
     * Joins the tplId of every dynamic tag with `|`, using the same skipping rules as `tagCodeOf`.
     */
    fun tplIdOf(goods: GoodsListQueryEntity.GoodsListItemVo?): String {
        // A missing item or missing list gives an empty string, so the caller still writes an
        // empty slot.
        val list = goods?.dynamicTagList ?: return ""
        // A tag whose tplId is null or empty adds nothing, so the number of `|` segments can be
        // lower than the number of tags.
        return list.mapNotNull { it.tplId?.takeIf { id -> id.isNotEmpty() } }
            .joinToString("|")
    }
}
