/*
 * Presents a rowSize by colSize window of the grid, anchored at startRow and startCol, as a
 * row-major list of positions; getCell and getPosition convert between the two, and sizes come
 * from the grid's row heights and column widths.
 */
package com.torverex.bi.table.render

import com.torverex.bi.table.bean.Cell
import com.torverex.bi.table.bean.Grid

/**
 * 当前Table中实现灵活的多CellView 设定
 * 通过配置startRow, startCol, rowSize, colSize
 */
class FrozenableCellProvider(
    val grid: Grid,
    val rowSize: Int,
    override val colSize: Int,
    private val startRow: Int,
    private val startCol: Int
) : CellProvider {
    private var cellCount = rowSize * colSize

    override fun getCell(position: Int): Cell? {
        // For colSize 3, startRow 2, startCol 1, position 7 gives row 4, col 2.
        val row = position / colSize + startRow
        val col = position % colSize + startCol
        // Coordinates outside data yield null instead of throwing.
        return grid.data.getOrNull(row)?.getOrNull(col)
    }

    override fun getCellCount() = cellCount

    override fun getCellHeight(cell: Cell): Float {
        val row = getRow(cell) + startRow
        return if (cell.rowSpan == 1) {
            grid.heightList[row]
        } else {
            var sumH = 0f
            // A spanning cell adds up the heights of every row it covers, starting at its own.
            for (i in 0 until cell.rowSpan) {
                sumH += grid.heightList[row + i]
            }
            sumH
        }
    }

    override fun getCellWidth(cell: Cell): Float {
        val col = getCol(cell) + startCol
        return if (cell.colSpan == 1) {
            grid.widthList[col]
        } else {
            var sumW = 0f
            for (i in 0 until cell.colSpan) {
                sumW += grid.widthList[col + i]
            }
            sumW
        }
    }

    override fun getRow(cell: Cell) = cell.row - startRow

    override fun getCol(cell: Cell) = cell.col - startCol

    override fun getPosition(cell: Cell) = getRow(cell) * colSize + getCol(cell)
}
