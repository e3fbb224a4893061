/*
 * Pairs a State with an optional code and message, which default to 0 and empty.
 */
package com.jalsalia.vswxk.main.model

data class ViewState(
    val state: State,
    val code: Int? = 0,
    val msg: String? = ""
)
