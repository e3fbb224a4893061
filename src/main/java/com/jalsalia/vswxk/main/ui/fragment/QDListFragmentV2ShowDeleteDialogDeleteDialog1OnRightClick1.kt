/*
 * A no-argument Lambda, run as the delete dialog's right-button action, that removes the item at a
 * captured position from the fragment's mQDListAdapter.
 */
package com.jalsalia.vswxk.main.ui.fragment

import kotlin.jvm.functions.Function0 as NoArgFunction

import kotlin.jvm.internal.Lambda

/**
 * QDListFragmentV2.showDeleteDialog.deleteDialog.onRightClick的lambda替代
 */
internal class QDListFragmentV2ShowDeleteDialogDeleteDialog1OnRightClick1(
        private val fragment: QDListFragmentV2,
        private val position: Int) : Lambda<Unit>(0), NoArgFunction<Unit> {
    override fun invoke() {
        // position is fixed when this object is built, so it removes whatever item holds that
        // index at click time.
        fragment.mQDListAdapter.removeItem(position)
    }
}
