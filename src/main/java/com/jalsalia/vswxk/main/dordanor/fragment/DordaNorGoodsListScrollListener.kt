/*
 * Defines a scroll listener whose onScrolled callback does nothing.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import androidx.recyclerview.widget.RecyclerView

class DordaNorGoodsListScrollListener:RecyclerView.OnScrollListener(){
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }
}
