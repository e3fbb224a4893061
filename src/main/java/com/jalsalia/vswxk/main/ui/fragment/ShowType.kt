/*
 * Three display states: initial, showing a result, and editing.
 */
package com.jalsalia.vswxk.main.ui.fragment

enum class ShowType {
    Init,
    ShowResult,
    Edit
}
