/*
 * A ViewModel whose only state is a private MutableLiveData that accepts any value.
 */
package com.jalsalia.vswxk.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SharePGCModel : ViewModel() {
    private val liveData = MutableLiveData<Any>()
}
