/*
 * Holds a page of sub-comments with isLast and count, all read-only from outside.
 */
package com.jalsalia.vswxk.main.model.reponse

import com.jalsalia.vswxk.main.model.entity.TimelinesCommentModel
import java.io.Serializable

class TimelinesSubCommentDataResult : Serializable {
    /**
     * Each field starts null and no code here sets it, so readers must null-check.
     */
    var subComments: List<TimelinesCommentModel>? = null
        private set
    var isLast: Boolean? = null
        private set
    var count: Int? = null
        private set

}
