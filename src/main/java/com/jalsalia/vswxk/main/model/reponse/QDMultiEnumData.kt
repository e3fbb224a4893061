/*
 * Data class in which name can be reassigned but type and totalNum are fixed.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class QDMultiEnumData(var name: String, val type: String, val totalNum: Int)
