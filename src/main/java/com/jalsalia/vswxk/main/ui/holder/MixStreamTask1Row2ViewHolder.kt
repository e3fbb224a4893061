/*
 * Task card that inflates the 1-row-2 layout and reuses MixStreamTaskViewHolder's binding, click
 * and tracking logic.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.R

class MixStreamTask1Row2ViewHolder : MixStreamTaskViewHolder, View.OnClickListener {
    constructor(context: Context, view: View) : super(context, view)
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater)
            : this(context, inflater.inflate(R.layout.item_mix_stream_task_1row2, parent, false)) {
        initView(this.itemView)
    }

    /**
     * Read by the base onBindView; false leaves iv_bg_img unloaded.
     */
    override var isNeedLoadBGImg: Boolean = false
}
