/*
 * onLayoutChildren rebuilds the prefix-sum arrays colX and rowY from the SpanSizeLookup and clamps
 * the offsets. Each scroll call clamps and moves offsetX or offsetY, then fill scraps every child
 * and lays the visible window out again from scratch. fill draws four blocks in order: scrolled
 * body, frozen rows, frozen columns, corner. It does this through layoutCells and layoutCell,
 * which size each cell exactly to its span, shift it unless frozen, clip it and set its touch
 * listener. fill also updates the visible cell range.
 */
package com.torverex.base.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays out a row-major grid (position = row * colCount + col) that scrolls both ways. Column
 * widths and row heights come from the SpanSizeLookup. A cell spans its LayoutParams' colSpan
 * and rowSpan; a covered cell is laid out at zero size, and its target cell is laid out whenever
 * the covered cell is visible. The first frozen rows and columns stay in place while the rest
 * scrolls under them, hidden there and out of reach of touches.
 */
public class TableLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Set on frozen cells: a touch that none of their own views takes stays with them, so that no
     * scrolled cell beneath gets it.
     */
    private static final View.OnTouchListener KEEP_TOUCH = new View.OnTouchListener() {
        // One listener instance is shared by every frozen cell and holds no state.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Must be set before layout; while it is null, onLayoutChildren removes every child and lays
     * out nothing.
     */
    private SpanSizeLookup lookup;
    /**
     * Rows are derived from this, e.g. 10 items in 4 columns give 3 rows, the last holding 2
     * cells.
     */
    private int colCount;
    /**
     * Pixel scroll offsets, kept within 0..maxOffset; frozen rows and columns ignore them.
     */
    private int offsetX;
    private int offsetY;
    /**
     * fill caps these at the real row and column counts, but layoutCell uses them uncapped.
     */
    private int frozenRows;
    private int frozenCols;
    // Start of each column / row and, at the end, the total width / height.
    private int[] colX = new int[1];
    /**
     * Both start as one-element arrays holding 0, so the scroll ranges and maxOffset read 0 before
     * the first layout.
     */
    private int[] rowY = new int[1];
    /**
     * Row-major positions of the top-left and bottom-right scrolled cells at the last fill, or
     * NO_POSITION when the table is empty.
     */
    private int firstVisibleCell = RecyclerView.NO_POSITION;
    private int lastVisibleCell = RecyclerView.NO_POSITION;

    /**
     * Sizes are in pixels and are asked once per column and row on each onLayoutChildren, not on
     * scroll.
     */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanWidth(int col);

        public abstract int getSpanHeight(int row);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /**
         * Spans reach right and down from this cell, and layoutCell caps them at the grid's edge.
         */
        private int colSpan = 1;
        private int rowSpan = 1;
        /**
         * A covered cell lies under another cell's span, and targetPosition names that cell.
         */
        private boolean covered;
        private int targetPosition = RecyclerView.NO_POSITION;

        public LayoutParams() {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public void setColSpan(int colSpan) {
            this.colSpan = colSpan;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        public void setCovered(boolean covered) {
            this.covered = covered;
        }

        public boolean isCovered() {
            return covered;
        }

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.lookup = lookup;
    }

    public SpanSizeLookup sizeLookup() {
        return lookup;
    }

    public int getColCount() {
        return colCount;
    }

    /**
     * A refresh keeps the scroll offsets; new data starts at the top-left corner.
     */
    public void setColCount(int colCount, boolean isRefreshData) {
        this.colCount = colCount;
        if (!isRefreshData) {
            offsetX = offsetY = 0;
        }
        requestLayout();
    }

    public void setFrozen(int frozenRows, int frozenCols) {
        this.frozenRows = frozenRows;
        this.frozenCols = frozenCols;
        requestLayout();
    }

    /**
     * Scrolls back to the top-left corner on the next layout.
     */
    public void reset() {
        offsetX = offsetY = 0;
        requestLayout();
    }

    public int getFirstVisibleCell() {
        return firstVisibleCell;
    }

    public int getLastVisibleCell() {
        return lastVisibleCell;
    }

    public boolean isScrolledToTop() {
        // offsetY never goes below 0, so this is true exactly at the top.
        return offsetY <= 0;
    }

    public boolean isScrolledToBottom() {
        // When the content is no taller than the view, maxOffset is 0 and the table counts as both
        // at top and at bottom.
        return offsetY >= maxOffset(rowY, getHeight());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (lookup == null || colCount <= 0 || count == 0) {
            // With nothing to show, the arrays go back to a single 0 so the scroll ranges and max
            // offsets read 0.
            removeAndRecycleAllViews(recycler);
            colX = new int[1];
            rowY = new int[1];
            firstVisibleCell = lastVisibleCell = RecyclerView.NO_POSITION;
            return;
        }
        // Ceiling division: count 10 and colCount 4 give (10 + 3) / 4 = 3 rows.
        int rowCount = (count + colCount - 1) / colCount;
        colX = new int[colCount + 1];
        for (int c = 0; c < colCount; c++) {
            // Prefix sums: widths 100, 80 and 120 give colX = [0, 100, 180, 300], the last entry
            // being the total width.
            colX[c + 1] = colX[c] + lookup.getSpanWidth(c);
        }
        rowY = new int[rowCount + 1];
        for (int r = 0; r < rowCount; r++) {
            rowY[r + 1] = rowY[r] + lookup.getSpanHeight(r);
        }
        // Fewer items or a larger view can lower the maximum offset, so the old offset is pulled
        // down to it.
        offsetX = Math.min(offsetX, maxOffset(colX, getWidth()));
        offsetY = Math.min(offsetY, maxOffset(rowY, getHeight()));
        fill(recycler, count);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamped to 0..maxOffset. For example, offsetX 60, dx 100, total width 300 and view width
        // 200 give a maximum of 100, so x = 100 and 40 is consumed. Returning less than dx tells
        // RecyclerView that the edge was reached.
        int x = Math.max(0, Math.min(offsetX + dx, maxOffset(colX, getWidth())));
        int consumed = x - offsetX;
        offsetX = x;
        // The window is laid out again from the new offset rather than shifting the existing
        // children.
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int y = Math.max(0, Math.min(offsetY + dy, maxOffset(rowY, getHeight())));
        int consumed = y - offsetY;
        offsetY = y;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Range, extent and offset are pixels of the whole grid, frozen part included.
        return colX[colX.length - 1];
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return offsetY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return rowY[rowY.length - 1];
    }

    private static int maxOffset(int[] starts, int size) {
        // Never negative, so a grid smaller than the view cannot scroll.
        return Math.max(0, starts[starts.length - 1] - size);
    }

    // Index of the last start at or before v, so the column or row that holds v.
    private static int indexAt(int[] starts, int v) {
        // Linear scan. The bound starts.length - 2 keeps i a valid index, so a value past the end
        // gives the last column. With colX [0, 100, 180, 300], v 150 gives 1 and v 400 gives 2.
        int i = 0;
        while (i < starts.length - 2 && starts[i + 1] <= v) {
            i++;
        }
        return i;
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        int rowCount = rowY.length - 1;
        // Returns early when a scroll comes before the first layout, or after colCount changed
        // without a new layout, when colX no longer has colCount + 1 entries.
        if (colCount <= 0 || colX.length != colCount + 1 || rowCount == 0 || count == 0) {
            return;
        }
        // Every child is scrapped and each visible cell is fetched again. getViewForPosition can
        // reuse the scrapped views, and the ones left over are recycled at the end.
        detachAndScrapAttachedViews(recycler);
        int fr = Math.min(frozenRows, rowCount);
        int fc = Math.min(frozenCols, colCount);
        // The first scrolled column is the one under the frozen columns' right edge. With colX [0,
        // 100, 180, 300], fc 1 and offsetX 50, it looks up 150 and gets column 1. The max keeps it
        // out of the frozen columns.
        int firstCol = Math.max(fc, indexAt(colX, offsetX + colX[fc]));
        // The max with 0 covers a view that has no width yet.
        int lastCol = indexAt(colX, offsetX + Math.max(getWidth() - 1, 0));
        int firstRow = Math.max(fr, indexAt(rowY, offsetY + rowY[fr]));
        int lastRow = indexAt(rowY, offsetY + Math.max(getHeight() - 1, 0));
        layoutCells(recycler, count, firstRow, lastRow, firstCol, lastCol);
        // Frozen rows, frozen columns, then their corner: each drawn above the cells before.
        layoutCells(recycler, count, 0, fr - 1, firstCol, lastCol);
        layoutCells(recycler, count, firstRow, lastRow, 0, fc - 1);
        layoutCells(recycler, count, 0, fr - 1, 0, fc - 1);
        // The range is in row-major order, so it also spans cells of in-between rows that lie
        // outside the visible columns.
        firstVisibleCell = firstRow * colCount + firstCol;
        // The last row may be short, so the position is capped at the last item.
        lastVisibleCell = Math.min(lastRow * colCount + lastCol, count - 1);
        // Iterates over a copy because recycleView takes the holder out of the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void layoutCells(RecyclerView.Recycler recycler, int count, int firstRow, int lastRow, int firstCol, int lastCol) {
        for (int r = firstRow; r <= lastRow; r++) {
            // The position test stops at the end of a short last row.
            for (int c = firstCol; c <= lastCol && r * colCount + c < count; c++) {
                layoutCell(recycler, r * colCount + c, count);
            }
        }
    }

    private void layoutCell(RecyclerView.Recycler recycler, int position, int count) {
        // addView reattaches a view that fill scrapped, or adds a fresh one.
        View view = recycler.getViewForPosition(position);
        addView(view);
        int row = position / colCount;
        int col = position % colCount;
        int colSpan = 1;
        int rowSpan = 1;
        if (view.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // A covered cell gets zero spans, so it is measured and laid out at zero width and
            // height.
            colSpan = lp.covered ? 0 : lp.colSpan;
            rowSpan = lp.covered ? 0 : lp.rowSpan;
            int target = lp.targetPosition;
            // Lays out the spanning cell when it is outside the visible window, so a merged cell
            // whose origin has scrolled away still shows. The findViewByPosition check skips it
            // when it is already attached.
            if (lp.covered && target >= 0 && target < count && findViewByPosition(target) == null) {
                layoutCell(recycler, target, count);
            }
        }
        // Frozen cells ignore the offset, and other cells shift left by it.
        int left = colX[col] - (col < frozenCols ? 0 : offsetX);
        int top = rowY[row] - (row < frozenRows ? 0 : offsetY);
        // Span capped at the edge: column 2 of 3 with colSpan 3 ends at colX[3].
        int width = colX[Math.min(col + colSpan, colCount)] - colX[col];
        int height = rowY[Math.min(row + rowSpan, rowY.length - 1)] - rowY[row];
        // Exact specs make the cell fill its span whatever its own layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layoutDecorated(view, left, top, left + width, top + height);
        // A scrolled cell is drawn only beside the frozen columns and rows that it passes under.
        view.setClipBounds(new Rect(col < frozenCols ? 0 : Math.max(0, colX[frozenCols] - left),
                row < frozenRows ? 0 : Math.max(0, rowY[frozenRows] - top), width, height));
        // Cleared on scrolled cells because recycled views can move between frozen and scrolled
        // positions.
        view.setOnTouchListener(row < frozenRows || col < frozenCols ? KEEP_TOUCH : null);
    }
}
