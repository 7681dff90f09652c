/*
 * Backs a cell with a blank Space view; onBind leaves it untouched.
 */
package com.torverex.bi.table.holder

import android.content.Context
import android.support.v4.widget.Space

import com.torverex.bi.table.bean.Cell

/**
 * 空白Holder
 */
class SpaceHolder(context: Context) : CellHolder(Space(context)) {
    override fun onBind(position: Int, cell: Cell) {

    }
}
