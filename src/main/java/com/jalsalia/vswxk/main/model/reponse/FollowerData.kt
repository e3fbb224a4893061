/*
 * Mutable holder of an isLast flag and a nullable FollowerDetail list.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
class FollowerData {

    var isLast: Boolean = false

    var details: List<FollowerDetail>? = null
}
