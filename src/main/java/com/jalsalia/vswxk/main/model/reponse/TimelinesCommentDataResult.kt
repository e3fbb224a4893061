/*
 * Holds one page of timeline comments, a count and an isLast flag, all read-only from outside.
 */
package com.jalsalia.vswxk.main.model.reponse

import com.jalsalia.vswxk.main.model.entity.TimelinesCommentModel
import java.io.Serializable

class TimelinesCommentDataResult : Serializable {
    /**
     * Every field starts null and nothing here assigns it, so callers must handle null.
     */
    var isLast: Boolean? = null
        private set
    var count: Int? = null
        private set
    var comments: List<TimelinesCommentModel>? = null
        private set

}
