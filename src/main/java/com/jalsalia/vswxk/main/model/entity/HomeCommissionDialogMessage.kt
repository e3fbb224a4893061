/*
 * Serializable dialog content and URLs; strings default to empty, contentHolderList to null.
 */
package com.jalsalia.vswxk.main.model.entity

import java.io.Serializable

data class HomeCommissionDialogMessage(
    val content: String? = "",
    val contentHolderList: List<String>? = null,
    val destUrl: String? = "",
    val appealUrl: String? = ""
) : Serializable
