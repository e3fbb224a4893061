/*
 * Serializable holder for the available type options; the list itself may be null.
 */
package com.jalsalia.vswxk.marketingcalendar.model

import java.io.Serializable

data class ActivityViewFilterData(
    var typeOptions: MutableList<ActivityTypeOption>? = null
) : Serializable
