/*
 * Enumerates four load outcomes: success, error, empty result and in progress.
 */
package com.jalsalia.vswxk.main.constants

enum class LoadState{
    Success,
    Error,
    Empty,
    Loading
}
