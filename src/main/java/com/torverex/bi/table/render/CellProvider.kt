package com.torverex.bi.table.render

import com.torverex.bi.table.bean.Cell

/**
 * The cells of one table pane, row-major: position = row * colSize + col.
 */
interface CellProvider {
    val colSize: Int

    fun getCell(position: Int): Cell?

    fun getCellCount(): Int

    fun getCellWidth(cell: Cell): Float

    fun getCellHeight(cell: Cell): Float

    fun getRow(cell: Cell): Int

    fun getCol(cell: Cell): Int

    fun getPosition(cell: Cell): Int
}
