/*
 * Lists four load outcomes: loading, empty, failure and success.
 */
package com.jalsalia.vswxk.main.model

enum class State {
    LOADING,
    EMPTY,
    FAIL,
    SUCCESS
}
