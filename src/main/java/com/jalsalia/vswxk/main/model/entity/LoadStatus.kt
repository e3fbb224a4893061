/*
 * Lists four load outcomes, including the in-progress and empty-result states.
 */
package com.jalsalia.vswxk.main.model.entity

enum class LoadStatus {
    FAIL, SUCCESS, LOADING, EMPTY
}
