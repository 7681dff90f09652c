/*
 * Immutable snapshot of a table: a default style, a nested list of cells, frozen row and column
 * counts (zero by default), optional width and height lists, and a refresh flag.
 */
package com.torverex.bi.table.bean

data class Grid constructor(val defaultStyle: Style, val data: @JvmSuppressWildcards List<List<Cell>>,
                            val frozenRow: Int = 0, val frozenCol: Int = 0,
                            val widthList: List<Float> = emptyList(),
                            val heightList: List<Float> = emptyList(),
                            val isRefreshData: Boolean = true)
