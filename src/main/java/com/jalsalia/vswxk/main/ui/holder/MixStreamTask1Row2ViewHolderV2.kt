/*
 * Inflates item_mix_stream_task_1row2_v2 without attaching it to the parent, runs initView, and
 * otherwise relies on MixStreamTaskViewHolderV2.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.R

class MixStreamTask1Row2ViewHolderV2 : MixStreamTaskViewHolderV2 {
    constructor(context: Context, view: View) : super(context, view)
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater)
            : this(context, inflater.inflate(R.layout.item_mix_stream_task_1row2_v2, parent, false)) {
        initView(this.itemView)
    }
}
