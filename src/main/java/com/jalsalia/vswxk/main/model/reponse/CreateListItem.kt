/*
 * Immutable holder for a single non-null targetId, kept through code shrinking.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class CreateListItem(val targetId: String)
