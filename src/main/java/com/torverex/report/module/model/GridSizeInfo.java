/*
 * Holds the grid's layout numbers as plain data: how many columns and rows there are, how many of
 * each are frozen, and the size of each column and row in dp. The report view reads the lists by
 * index from its span lookup, so each list needs one entry per column or per row.
 */
package com.torverex.report.module.model;

import java.util.List;

/**
 * The report grid: counts, frozen rows and columns, and the column widths and row heights in dp.
 */
public class GridSizeInfo {
    private int colCount;
    private int rowCount;
    /**
     * Count of leading columns held in place; passed to the layout manager together with
     * frozenRow.
     */
    private int frozenCol;
    private int frozenRow;
    /**
     * Indexed by column, in dp before zoom; the list is null until set.
     */
    private List<Integer> colWidths;
    /**
     * Indexed by row, in dp before zoom.
     */
    private List<Integer> rowHeights;

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getFrozenCol() {
        return frozenCol;
    }

    public void setFrozenCol(int frozenCol) {
        this.frozenCol = frozenCol;
    }

    public int getFrozenRow() {
        return frozenRow;
    }

    public void setFrozenRow(int frozenRow) {
        this.frozenRow = frozenRow;
    }

    public List<Integer> getColWidths() {
        return colWidths;
    }

    public void setColWidths(List<Integer> colWidths) {
        this.colWidths = colWidths;
    }

    public List<Integer> getRowHeights() {
        return rowHeights;
    }

    public void setRowHeights(List<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }
}
