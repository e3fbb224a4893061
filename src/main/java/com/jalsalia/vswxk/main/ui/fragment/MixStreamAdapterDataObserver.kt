/*
 * Only full data-set changes trigger this observer. Each one asks the fragment to send its list
 * exposure report two seconds later, posted through the list view.
 */
package com.jalsalia.vswxk.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView

class MixStreamAdapterDataObserver(private val fragment: MixStreamFragment) : RecyclerView.AdapterDataObserver() {
override fun onChanged() {
    fragment.mListView.postDelayed({
        sendListExposeOnDelay(fragment)
    }, 2000)
}

    companion object {
        private fun sendListExposeOnDelay(fragment: MixStreamFragment) {
            fragment.sendListExposeCp()
        }
    }
}
