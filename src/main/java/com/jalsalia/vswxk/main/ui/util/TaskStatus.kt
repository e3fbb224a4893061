/*
 * Guide task states: INIT by default, RUNNING, then FINISH when done.
 */
package com.jalsalia.vswxk.main.ui.util

enum class TaskStatus {
    INIT, RUNNING, FINISH
}
