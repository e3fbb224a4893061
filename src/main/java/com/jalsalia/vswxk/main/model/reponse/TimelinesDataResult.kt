/*
 * One page of timeline items plus an isLast flag; both start null and are read-only outside.
 */
package com.jalsalia.vswxk.main.model.reponse

import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import java.io.Serializable

class TimelinesDataResult : Serializable {
    var shareContentInfoList: List<TimelinesItemModel>? = null
        private set
    var isLast: Boolean? = null
        private set
}
