/*
 * Sends analytics events for the influence ranking module and its detail page through EventTracker
 * and CpPage. Item events carry the ranked user's id as a string, which is empty when null, and
 * the rank position the caller passes in. Follow events record "follow" or "cancel_follow" from
 * the boolean. Exposure and view-all events carry no parameters.
 */
package com.jalsalia.vswxk.timelines.influence

import com.google.gson.JsonObject
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankItemModel

object InfluenceRankTracker {

    fun trackModuleExpose() {
        EventTracker.logActivity("active_weixiangke_wxq_ranking_module_expose")
    }

    fun trackAvatarClick(item: InfluenceRankItemModel, position: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_ranking_avatar_click",
            JsonObject().apply {
                // The avatar events use the key "target_user_id", while the follow events use
                // "user_id".
                addProperty("target_user_id", item.userId?.toString().orEmpty())
                addProperty("rank_position", position)
                // Only the module avatar event adds module_type. The detail-page variant omits it.
                addProperty("module_type", "influencer_ranking")
            }
        )
    }

    /**
     * Whether follow means the intended action or the prior state depends on what the caller
     * passes.
     */
    fun trackFollowClick(item: InfluenceRankItemModel, position: Int, follow: Boolean) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_ranking_follow_click",
            JsonObject().apply {
                addProperty("user_id", item.userId?.toString().orEmpty())
                addProperty("action", if (follow) "follow" else "cancel_follow")
                addProperty("rank_position", position)
            }
        )
    }

    fun trackViewAllClick() {
        EventTracker.logActivity("active_weixiangke_wxq_ranking_view_all_click")
    }

    /**
     * The ranking_type property is attached to the page object before it is entered, so the enter
     * event carries it.
     */
    fun trackRankingDetailEnter(rankingType: String) {
        CpPage.enter(
            CpPage("page_weixiangke_wxq_ranking_detail")
                .also { page ->
                    CpPage.property(
                        page,
                        JsonObject().apply {
                            addProperty("ranking_type", rankingType)
                        }
                    )
                }
        )
    }

    fun trackDetailAvatarClick(item: InfluenceRankItemModel, position: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_ranking_detail_avatar_click",
            JsonObject().apply {
                addProperty("target_user_id", item.userId?.toString().orEmpty())
                addProperty("rank_position", position)
            }
        )
    }

    fun trackDetailFollowClick(item: InfluenceRankItemModel, position: Int, follow: Boolean) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_ranking_detail_follow_click",
            JsonObject().apply {
                addProperty("user_id", item.userId?.toString().orEmpty())
                addProperty("action", if (follow) "follow" else "cancel_follow")
                addProperty("rank_position", position)
            }
        )
    }
}
