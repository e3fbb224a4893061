/*
 * Holds one timeline entry as a tree of nested Serializable holders for content, publisher,
 * captain, team, stats and target items, nearly all nullable and starting as null. Most properties
 * have private setters, so outside code can read them but not assign them. The writable exceptions
 * are joinStatus, interactable, localType and four of the stats fields. Both AI summary accessors
 * go through getValidAiSummaryItems, so they agree on which items count.
 * syncTeamJoinStatusForCaptainFollowAction changes an item's teamInfo in place and reports whether
 * it changed anything.
 */
package com.jalsalia.vswxk.main.model.entity

import java.io.Serializable

/**
 * It has no constructor parameters, so every property starts at its default and a new instance is
 * empty.
 */
class TimelinesItemModel : Serializable {

    // Getters
    var tagList: List<GoodsLabel>? = null
        private set
    var shareContentInfo: ShareContentInfo? = null
        private set
    var otherContentInfo: OtherContentInfo? = null
        private set
    var contentAiSummaryList: List<ContentAiSummaryItem>? = null
        private set
    var publisherInfo: TimelinesUserInfo? = null
        private set
    var captainUserInfo: CaptainUserInfo? = null
        private set
    var shareInfo: ShareInfo? = null
        private set
    var shareContentStats: ShareContentStats? = null
        private set
    var highlightComment: HighlightComment? = null
        private set
    var teamInfo: TeamInfo? = null
        private set
    var teamAchievement: TeamAchievement? = null
        private set
    var targetMaterialItems: List<TargetMaterialItem>? = null
        private set

    class TeamAchievement : Serializable {
        var type: Int? = null
            private set
        var score: String? = null
            private set
        var rewardMoney: String? = null
            private set
    }

    /**
     * Returns the first item that passes the blank check, or null when the list is null, empty or
     * holds only blank items. It filters the whole list before taking the first item.
     */
    fun firstAiSummaryItem(): ContentAiSummaryItem? = getValidAiSummaryItems(contentAiSummaryList).firstOrNull()

    /**
     * True exactly when firstAiSummaryItem would return non-null, since both use the same filter.
     */
    fun shouldShowAiSummary(): Boolean = getValidAiSummaryItems(contentAiSummaryList).isNotEmpty()

    class ContentAiSummaryItem : Serializable {
        var title: String? = null
            private set
        var desc: String? = null
            private set
    }

    class TeamInfo : Serializable {
        var teamName: String? = null
            private set
        var teamNo: String? = null
            private set
        var taskNo: String? = null
            private set
        var teamManifesto: String? = null
            private set
        var teamRemainingNum: Int? = null
            private set
        var activityName: String? = null
            private set
        var activityThumbnail: String? = null
            private set
        var activityUrl: String? = null
            private set
        /**
         * Unlike its siblings this setter is public, because
         * syncTeamJoinStatusForCaptainFollowAction writes it directly; making it private would
         * break that method.
         */
        var joinStatus: Int? = null

        /**
         * The captain-follow sync switches only between these two values, and any other
         * joinStatus, including null, is left as it is.
         */
        companion object {
            const val JOIN_STATUS_FULL_NOT_FOLLOWED = 2
            const val JOIN_STATUS_FULL_FOLLOWED = 4
        }
    }

    class HighlightComment : Serializable {
        var avatarUrl: String? = null
            private set
        var nickname: String? = null
            private set
        var isBigV: Boolean? = null
            private set
        var content: String? = null
            private set
        var commentId: String? = null
            private set
    }

    class CaptainUserInfo : Serializable {
        var userId: String? = null
            private set
        var ucode: String? = null
            private set
        var avatarUrl: String? = null
            private set
        var nickname: String? = null
            private set
        var type: Int? = null
            private set
    }

    class ShareContentInfo : Serializable {
        var id: String? = null
            private set
        var contentType: Int? = null
            private set
        var title: String? = null
            private set
        var shareText: String? = null
            private set
        var displayTime: String? = null
            private set
        var groupId: String? = null
            private set
        var groupType: Int? = null
            private set
        var contentStatus: Int? = null
            private set
        var contentStatusName: String? = null
            private set
        var rejectReason: String? = null
            private set
        var interactable: Boolean? = null
    }

    class OtherContentInfo : Serializable {
        var showType: Int? = null
            private set
        var couponFav: String? = null
            private set
        var adCode: String? = null
            private set
        var goodsName: String? = null
            private set
        var sellingPoint: String? = null
            private set
        var bestCommissionTips: String? = null
            private set
        var sharePosterTemplate: String? = null
            private set
        var goodsImage: String? = null
            private set
    }

    class ShareInfo : Serializable {
        var destUrl: String? = null
            private set
        var imageUrl: String? = null
            private set
    }

    class TargetMaterialItem : Serializable {
        var targetId: String? = null
            private set
        var targetType: String? = null
            private set
        var targetName: String? = null
            private set
        var marketPrice: String? = null
            private set
        var vipPrice: String? = null
            private set
        var discount: String? = null
            private set
        var commissionRatio: String? = null
            private set
        var commission: String? = null
            private set
        var videoUrl: String? = null
            private set
        var brandLogoUrl: String? = null
            private set
        var picThumb: String? = null
            private set
        var detailUrlApp: String? = null
            private set
        var status: String? = null
            private set
        var statusName: String? = null
            private set
        var mtype: String? = null
            private set
        var mvalue: String? = null
            private set
        var joinRoutineCode: String? = null
            private set
        var commissionTips: String? = null // 佣金提示
            private set
        var showCommissionTips: String? = null // 显示佣金提示文案
            private set
        var localType: Int = 0

    }

    /**
     * likeCount, commentCount, isViewed and isLiked keep public setters and can be changed in
     * place on a shared instance, while the other counters are read-only outside the class.
     */
    class ShareContentStats : Serializable {
        var likeCount: Int? = null
        var commentCount: Int? = null
        var recentView: String? = null
            private set
        var viewCount: Int? = null
            private set
        var followPushCount: Int? = null
            private set
        var recentOrderCount: String? = null
            private set
        var conversionRate: String? = null
            private set
        var isViewed: Boolean? = null
        var isLiked: Boolean? = null
    }

    companion object {
        /**
         * Keeps an item if its title or desc has a non-whitespace character, and maps a null list
         * to an empty one. Example: the items (title "A", desc null) and (title " ", desc "")
         * yield a one-element list holding only the first item.
         */
        @JvmStatic
        fun getValidAiSummaryItems(list: List<ContentAiSummaryItem>?): List<ContentAiSummaryItem> {
            return list?.filter { summaryItem ->
                !summaryItem.title.isNullOrBlank() || !summaryItem.desc.isNullOrBlank()
            }.orEmpty()
        }

        @JvmStatic
        fun syncTeamJoinStatusForCaptainFollowAction(item: TimelinesItemModel, followedUserId: String, isFollowed: Boolean): Boolean {
            // A missing captain or captain id makes the method return false without touching
            // teamInfo.
            val captainUserId = item.captainUserInfo?.userId ?: return false
            if (captainUserId != followedUserId) return false
            // Without teamInfo there is no status to update.
            val teamInfo = item.teamInfo ?: return false
            return when {
                // Following moves the status from 2 to 4. A status already at 4 falls through to
                // else and reports no change.
                isFollowed && teamInfo.joinStatus == TeamInfo.JOIN_STATUS_FULL_NOT_FOLLOWED -> {
                    teamInfo.joinStatus = TeamInfo.JOIN_STATUS_FULL_FOLLOWED
                    true
                }

                // Unfollowing reverses it, from 4 back to 2.
                !isFollowed && teamInfo.joinStatus == TeamInfo.JOIN_STATUS_FULL_FOLLOWED -> {
                    teamInfo.joinStatus = TeamInfo.JOIN_STATUS_FULL_NOT_FOLLOWED
                    true
                }

                else -> false
            }
        }

        const val GROUP_TYPE_OFFICIAL = 0
        const val GROUP_TYPE_EXCHANGE = 1
        const val GROUP_TYPE_HOT_GOODS = 2
        const val GROUP_TYPE_QA = 3
        const val GROUP_TYPE_TEAM_RECRUIT = 4
        const val GROUP_TYPE_TEAM_REPORT = 5
    }
}
