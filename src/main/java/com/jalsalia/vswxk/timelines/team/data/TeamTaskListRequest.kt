/*
 * Carries paging and list-type settings for a task list query and flattens them into string
 * request parameters.
 */
package com.jalsalia.vswxk.timelines.team.data

private const val DEFAULT_PAGE = 1
private const val DEFAULT_PAGE_SIZE = 20

data class TeamTaskListRequest(
    val page: Int = DEFAULT_PAGE,
    val pageSize: Int = DEFAULT_PAGE_SIZE,
    val type: WxqTaskListType = WxqTaskListType.defaultType(),
    val topTaskNo: String? = null
) {
    fun toParamMap(): Map<String, String> = buildMap {
        put("page", page.toString())
        put("pageSize", pageSize.toString())
        // Enum toString gives the constant name, such as ENROLLING, not its numeric value.
        put("wxqTaskListType", type.toString())
        topTaskNo?.takeIf { it.isNotEmpty() }?.let { put("topTaskNo", it) }
    }
}
