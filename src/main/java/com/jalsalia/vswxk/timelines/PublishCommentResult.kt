package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.TimelinesCommentModel

/**
 * 发表评论, 回复评论，生成评论
 */
class PublishCommentResult : BaseResult<TimelinesCommentModel?>()
