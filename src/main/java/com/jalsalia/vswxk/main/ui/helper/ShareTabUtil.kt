/*
 * Fills two parallel lists, fragment tab descriptions and tab titles, for the share-create pager.
 * The tab order comes from the comma-separated AppGlobalConfig.pageTitle; when that is null or
 * empty, the poster, mini-program and link tabs are added in that order. When contentAndChannels
 * has entries, a configured tab is added only if some channel carries its contentType. When the
 * channels are null or empty, every recognised name is added. Both lists are only appended to, so
 * a caller should pass them empty to keep tab index and title index aligned.
 */
package com.jalsalia.vswxk.main.ui.helper

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.main.ui.adapt.ShareCreatePagerAdapter
import com.jalsalia.vswxk.main.ui.fragment.NewShareCreateLinkFragment
import com.jalsalia.vswxk.main.ui.fragment.NewShareCreatePosterFragment
import com.jalsalia.vswxk.main.ui.fragment.NewShareCreateSmallProgramFragment
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ShareTabUtil {
    /**
     * 按配置的标签顺序添加分享页；有可用内容渠道时，只添加渠道支持的标签页。
     * 未配置时添加默认的三个标签页。
     */
    @JvmStatic
    @JvmOverloads
    fun addPageInfoList(
        pageInfoList: MutableList<ShareCreatePagerAdapter.TabInfo>,
        tabNameList: MutableList<String>,
        contentAndChannels: List<AdpCommonShareModel.SupportContentChannel>? = emptyList()
    ) {
        // The configuration value is copied into a local so the null and empty check and the split
        // both see the same value.
        val pageTitle: String? = AppGlobalConfig.pageTitle
        if (pageTitle != null && pageTitle.isNotEmpty()) {
            // Names are matched exactly with no trimming, so "poster, link" adds the poster tab
            // but skips " link". Unrecognised names are ignored, and a repeated name adds its tab
            // again. A value with no recognised name leaves both lists unchanged.
            for (tabName in pageTitle.split(",")) {
                when (tabName) {
                    "poster" -> {
                        // Channel filtering applies only when channels are given. With channels
                        // present but none of contentType "6", the poster tab is left out
                        // entirely.
                        if (!contentAndChannels.isNullOrEmpty()) {
                            val posterChannel = contentAndChannels.firstOrNull {
                                it.contentType == "6"
                            }
                            // Each added tab appends to both lists in the same step, keeping the
                            // titles in step with pageInfoList.
                            if (posterChannel != null) {
                                pageInfoList.add(
                                    ShareCreatePagerAdapter.TabInfo(
                                        NewShareCreatePosterFragment::class.java, "图文", null
                                    )
                                )
                                tabNameList.add("图文")
                            }
                        } else {
                            pageInfoList.add(
                                ShareCreatePagerAdapter.TabInfo(
                                    NewShareCreatePosterFragment::class.java, "图文", null
                                )
                            )
                            tabNameList.add("图文")
                        }
                    }
                    "miniProgram" -> {
                        // Same rule as for the poster tab, keyed on contentType "4".
                        if (!contentAndChannels.isNullOrEmpty()) {
                            val miniProgramChannel = contentAndChannels.firstOrNull {
                                it.contentType == "4"
                            }
                            if (miniProgramChannel != null) {
                                pageInfoList.add(
                                    ShareCreatePagerAdapter.TabInfo(
                                        NewShareCreateSmallProgramFragment::class.java, "小程序", null
                                    )
                                )
                                tabNameList.add("小程序")
                            }
                        } else {
                            pageInfoList.add(
                                ShareCreatePagerAdapter.TabInfo(
                                    NewShareCreateSmallProgramFragment::class.java, "小程序", null
                                )
                            )
                            tabNameList.add("小程序")
                        }
                    }
                    "link" -> {
                        // Same rule keyed on contentType "7". For example, "link,poster" with only
                        // a "7" channel yields just the link tab.
                        if (!contentAndChannels.isNullOrEmpty()) {
                            val linkChannel = contentAndChannels.firstOrNull {
                                it.contentType == "7"
                            }
                            if (linkChannel != null) {
                                pageInfoList.add(
                                    ShareCreatePagerAdapter.TabInfo(
                                        NewShareCreateLinkFragment::class.java, "链接", null
                                    )
                                )
                                tabNameList.add("链接")
                            }
                        } else {
                            pageInfoList.add(
                                ShareCreatePagerAdapter.TabInfo(
                                    NewShareCreateLinkFragment::class.java, "链接", null
                                )
                            )
                            tabNameList.add("链接")
                        }
                    }

                    else -> {

                    }
                }
            }


        } else {
            // The default tabs ignore contentAndChannels, so all three are added even when the
            // channels would exclude some.
            pageInfoList.add(ShareCreatePagerAdapter.TabInfo(NewShareCreatePosterFragment::class.java, "图文", null))
            tabNameList.add("图文")
            pageInfoList.add(
                ShareCreatePagerAdapter.TabInfo(
                    NewShareCreateSmallProgramFragment::class.java, "小程序", null
                )
            )
            tabNameList.add("小程序")
            pageInfoList.add(
                ShareCreatePagerAdapter.TabInfo(
                    NewShareCreateLinkFragment::class.java, "链接", null
                )
            )
            tabNameList.add("链接")
        }
    }
}
