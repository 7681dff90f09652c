package com.torverex.bi.table.header

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * What the sticky header decoration reads: each position's tree layer and the holders it draws.
 */
interface StickyTableHeaderAdapter<VH : RecyclerView.ViewHolder> {
    fun getLayer(position: Int): Int

    fun getItemCount(): Int

    fun getItemViewType(position: Int): Int

    fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): VH

    fun onBindHeaderViewHolder(holder: VH, headerPosition: Int)
}
