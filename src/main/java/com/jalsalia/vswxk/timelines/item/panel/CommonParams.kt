package com.jalsalia.vswxk.timelines.item.panel

/**
 * 动态列表的公共埋点参数：页面类型、分组类型和分组id
 */
class CommonParams {
    var pageType: String? = null
    var groupType: String? = null
    var groupId: String? = null

    /**
     * 页面名，与 pageType 同一个值（详情页设 "detail_page"，面板按 pageType 判断）
     */
    var pageName: String?
        get() = pageType
        set(value) {
            pageType = value
        }
}
