package com.torverex.bi.table.render

import android.os.AsyncTask
import com.torverex.bi.table.bean.Cell
import com.torverex.bi.table.bean.Grid
import com.google.gson.Gson

class InitTableOptionsTask(private val onDataLoaded: OnGridDataLoaded) : AsyncTask<String, Void, Grid>() {

    interface OnGridDataLoaded {
        fun onGridLoaded(grid: Grid?)
    }

    override fun doInBackground(vararg params: String?): Grid? {
        try {
            val gson = Gson()
            val grid = gson.fromJson(params[0], Grid::class.java)
            if (grid != null) {
                preProcess(grid)
                return grid
            }
        } catch (e: com.google.gson.JsonSyntaxException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 预处理
     * 计算RelationCell
     * @param grid Grid
     */
    private fun preProcess(grid: Grid) {
        // apply cell style
        applyCellStyle(grid)
        // relate cells
        relateCell(grid)
    }

    /**
     * 计算单元格样式
     * @param grid Grid
     */
    private fun applyCellStyle(grid: Grid) {
        for (row in grid.data) {
            for (cell in row) {
                if (cell.style == null) {
                    cell.style = grid.defaultStyle
                } else {
                    cell.style!!.plusAssign(grid.defaultStyle)
                }
            }
        }
        // Cells without a style of their own share the default: it is converted like theirs once
        // the styled cells have merged its raw values. Gson leaves it null when the JSON has none.
        grid.defaultStyle?.let { it.plusAssign(it) }
    }

    /**
     * 获取关联Cell RelationCell
     * @param grid Grid
     */
    private fun relateCell(grid: Grid) {
        for (row in grid.data) {
            for (cell in row) {
                initVirtualCell(cell, grid)
            }
        }
    }

    private fun initVirtualCell(cell: Cell, grid: Grid) {
        // relation
        for (i in cell.row until cell.row + cell.rowSpan) {
            for (j in cell.col until cell.col + cell.colSpan) {
                grid.data[i][j].target = cell
            }
        }
    }

    override fun onPostExecute(result: Grid?) {
        onDataLoaded.onGridLoaded(result)
    }
}
