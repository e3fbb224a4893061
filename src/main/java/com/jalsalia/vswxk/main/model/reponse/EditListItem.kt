/*
 * Immutable pair of a nullable id and a required non-null targetId.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class EditListItem(val id: String?, val targetId: String)
