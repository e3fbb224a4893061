/*
 * Immutable message record with sender details, display text, a read value and the content and
 * comment ids it refers to.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class WxqMessageInfo(
        val messageId:Long,
        val type:Int,
        val title:String,
        val content:String,
        val isBigV:Boolean,

        val reason:String?,
        val commentText:String?,
        val repliedCommentText:String?,

        val postImage:String?,

        val fromUserAvatar:String,
        val fromUserName:String,
        val createTime:String,

        val read:Int,

        val contentId:String,
        val topRootCommentId:String,
        val topChildCommentId:String,
        val isExpired:Boolean
)
