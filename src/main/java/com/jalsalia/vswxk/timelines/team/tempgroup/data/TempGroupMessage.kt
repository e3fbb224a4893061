/*
 * Holds one temporary-group message as a serializable record, keeping its sender, plain text,
 * content segments and card data as separate fields.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every field defaults to null, so a value that is absent still constructs, and readers must
 * null-check each field before use.
 */
@Keep
data class TempGroupMessage(
    val messageId: String? = null,
    val publicSeq: String? = null,
    val messageType: Int? = null,
    val sceneCode: String? = null,
    val sender: TempGroupSender? = null,
    val messageContent: String? = null,
    val contentSegments: List<TempGroupContentSegment>? = null,
    val cardData: String? = null,
    val mentionType: Int? = null,
    val auditStatus: Int? = null,
    val sendTime: String? = null,
    val publishTime: String? = null,
    val batchNo: String? = null
) : Serializable
