/*
 * Shows a cross table as four FCTTableView panes in a two-by-two grid: a frozen top-left corner,
 * frozen columns at the bottom left, frozen rows at the top right and a scrolling body at the
 * bottom right. onGridLoaded converts the grid's DIP column widths and row heights to pixels,
 * splits them at frozenCol and frozenRow and gives each pane a FrozenableCellProvider over its
 * slice. A pinch sets one shared scale that is applied as scaleX and scaleY to every pane.
 * onMeasure and onLayout divide the view's size by that scale so the scaled panes fill the view.
 * Single taps are routed to the cell under the finger, and rootViewHelper is told when layout is
 * requested, forced or finished.
 */
package com.torverex.bi.table

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import com.facebook.react.uimanager.PixelUtil
import com.torverex.base.react.NativeRootViewHelper
import com.torverex.base.util.ScrollSynchronizer
import com.torverex.bi.table.bean.Grid
import com.torverex.bi.table.holder.CellHolder
import com.torverex.bi.table.holder.SpaceHolder
import com.torverex.bi.table.render.FrozenableCellProvider
import com.torverex.bi.table.render.InitTableOptionsTask

class CrossTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr), InitTableOptionsTask.OnGridDataLoaded {

    /**
     * Notified by requestLayout and forceLayout, and again after every onLayout pass.
     */
    private var rootViewHelper: NativeRootViewHelper? = NativeRootViewHelper(this)
    private val topLeftView: FCTTableView
    private val bottomLeftView: FCTTableView
    private val topRightView: FCTTableView
    private val bottomRightView: FCTTableView
    private val tableViews: List<FCTTableView>

    /**
     * In unscaled pixels, the sum of the frozen column widths (and, for frozenHeight, of the
     * frozen row heights). Both stay 0 until a non-null grid arrives.
     */
    private var frozenWidth = 0
    private var frozenHeight = 0
    /**
     * Shared zoom factor, where 1 means unzoomed. The pinch handler keeps it within 0.25 to 4, and
     * resetScale sets it back to 1.
     */
    private var scale = 1f
    /**
     * True only while onLayout runs, between eatRequestLayout and resumeRequestLayout.
     */
    private var requestLayoutEaten = false

    private val scaleDetector: ScaleGestureDetector
    private val gestureDetector: GestureDetector

    /**
     * While true, pinches are ignored and ancestors are not asked to stop intercepting, but taps
     * are still dispatched. The value is copied to every pane.
     */
    var block = false
        set(value) {
            field = value
            tableViews.forEach {
                it.block = value
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.fr_bi_table_view, this)
        setBackgroundColor(Color.TRANSPARENT)
        // The inflated layout must provide these four panes as children 0 to 3 in this order,
        // because they are cast by index.
        topLeftView = getChildAt(0) as FCTTableView
        bottomLeftView = getChildAt(1) as FCTTableView
        topRightView = getChildAt(2) as FCTTableView
        bottomRightView = getChildAt(3) as FCTTableView

        tableViews = listOf(topLeftView, bottomLeftView, topRightView, bottomRightView)

        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // A startSpan of 0 means no pinch is in progress. lastScale holds the scale at the
            // moment the gesture began.
            private var startSpan = 0f
            private var lastScale = 1f
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                if (startSpan != 0f) {
                    // The scale is relative to the gesture's start, not to the previous event. For
                    // example, a pinch that starts at a 200 px span with scale 1.5 and reaches 300
                    // px gives 300 / 200 * 1.5 = 2.25.
                    val newScale = detector.currentSpan / startSpan * lastScale
                    // check if exceed the threshold
                    if(newScale < 0.25f || newScale > 4.0f) return true
                    setScale(newScale)
                }
                return false
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                startSpan = detector.currentSpan
                lastScale = scale

                parent?.requestDisallowInterceptTouchEvent(true) // keep ancestors from intercepting the pinch
                // Nested scrolling is switched off on all four panes for the length of the pinch
                // and switched back on in onScaleEnd.
                bottomLeftView.isNestedScrollingEnabled = false
                topLeftView.isNestedScrollingEnabled = false
                bottomRightView.isNestedScrollingEnabled = false
                topRightView.isNestedScrollingEnabled = false
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                // Resetting startSpan to 0 makes onScale ignore events until the next
                // onScaleBegin.
                startSpan = 0f
                lastScale = scale
                bottomLeftView.isNestedScrollingEnabled = true
                topLeftView.isNestedScrollingEnabled = true
                bottomRightView.isNestedScrollingEnabled = true
                topRightView.isNestedScrollingEnabled = true
            }
        })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turning off quick scale means only a two-finger pinch zooms. The property exists
            // from KitKat on, hence the version check.
            scaleDetector.isQuickScaleEnabled = false
        }
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                dispatchSingleTap(e)
                return true
            }
        })

        // Given all four panes; no reference to the synchronizer is kept in this class.
        ScrollSynchronizer(topLeftView, bottomLeftView, topRightView, bottomRightView)
    }

    fun clearAdapters() {
        tableViews.forEach {
            it.adapter = null
        }
    }

    /**
     * A null grid leaves the panes' current data as it is and only requests layout.
     */
    override fun onGridLoaded(grid: Grid?) {
        if (grid != null) {
            // For example, 5 widths with frozenCol 2 give rightCols 3. take(2) goes to the left
            // panes and drop(2) leaves the other three widths for the right panes.
            val rightCols = grid.widthList.size - grid.frozenCol
            val bottomRows = grid.heightList.size - grid.frozenRow

            // Each size is converted to pixels and truncated to an Int, so the frozen sums are
            // whole pixels.
            val widthList = grid.widthList.map { PixelUtil.toPixelFromDIP(it).toInt() }
            val heightList = grid.heightList.map { PixelUtil.toPixelFromDIP(it).toInt() }

            val frozenWidthList = widthList.take(grid.frozenCol)
            topLeftView.widthList = frozenWidthList
            bottomLeftView.widthList = frozenWidthList
            frozenWidth = frozenWidthList.sum()

            val frozenHeightList = heightList.take(grid.frozenRow)
            topLeftView.heightList = frozenHeightList
            topRightView.heightList = frozenHeightList
            frozenHeight = frozenHeightList.sum()

            val rightWidthList = widthList.drop(grid.frozenCol)
            topRightView.widthList = rightWidthList
            bottomRightView.widthList = rightWidthList

            val bottomHeightList = heightList.drop(grid.frozenRow)
            bottomLeftView.heightList = bottomHeightList
            bottomRightView.heightList = bottomHeightList

            if (grid.isRefreshData) {
                // On a data refresh, if any pane's column count no longer matches the new split,
                // all four panes are reset before they are loaded.
                if (topLeftView.colCount != grid.frozenCol || bottomLeftView.colCount != grid.frozenCol ||
                        topRightView.colCount != rightCols || bottomRightView.colCount != rightCols) {
                    topLeftView.reset()
                    bottomLeftView.reset()
                    topRightView.reset()
                    bottomRightView.reset()
                }
            }

            // The last two arguments are the slice's first row and first column in the full grid.
            // For example, the body starts at (frozenRow, frozenCol).
            loadTable(topLeftView, grid.isRefreshData, grid, grid.frozenRow, grid.frozenCol, 0, 0)
            loadTable(bottomLeftView, grid.isRefreshData, grid, bottomRows, grid.frozenCol, grid.frozenRow, 0)
            loadTable(topRightView, grid.isRefreshData, grid, grid.frozenRow, rightCols, 0, grid.frozenCol)
            loadTable(bottomRightView, grid.isRefreshData, grid, bottomRows, rightCols, grid.frozenRow, grid.frozenCol)
        }
        requestLayout()
    }

    private fun loadTable(table: FCTTableView, refreshData: Boolean, grid: Grid, rows: Int, cols: Int, rs: Int, cs: Int) {
        // Taps and events from the pane are tied to this view's id.
        table.reactTarget = id
        val cellProvider = FrozenableCellProvider(grid, rows, cols, rs, cs)
        table.swapData(cellProvider, false, refreshData)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        val selfHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Available space in unscaled pixels. For example, with a width of 1080, scale 2 and
        // frozenWidth 200, this gives 1080 / 2 - 200 = 340, which scales to 680 and fills the 1080
        // together with the 400 px scaled frozen part. The value goes negative if the frozen part
        // is wider than the view allows.
        val rightMaxWidth = (selfWidth / scale - frozenWidth).toInt()
        val bottomMaxHeight = (selfHeight / scale - frozenHeight).toInt()

        measureChild(topLeftView, frozenWidth.makeExactSpec(), frozenHeight.makeExactSpec())
        measureChild(bottomLeftView, frozenWidth.makeExactSpec(), bottomMaxHeight.makeExactSpec())
        measureChild(topRightView, rightMaxWidth.makeExactSpec(), frozenHeight.makeExactSpec())
        measureChild(bottomRightView, rightMaxWidth.makeExactSpec(), bottomMaxHeight.makeExactSpec())

        setMeasuredDimension(selfWidth, selfHeight)
    }

    private fun Int.makeExactSpec(): Int {
        return MeasureSpec.makeMeasureSpec(this, MeasureSpec.EXACTLY)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Set before the children are laid out, so requestLayout calls made during this pass
        // return early.
        eatRequestLayout()

        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight

        // The frozen sizes in on-screen pixels, used as the offsets of the right and bottom panes.
        // The widths and heights passed stay unscaled because scaleX and scaleY enlarge them.
        val nfh = (frozenHeight * scale).toInt()
        val nfw = (frozenWidth * scale).toInt()

        val bottomMaxHeight = (measuredHeight / scale - frozenHeight).toInt()
        val rightMaxWidth = (measuredWidth / scale - frozenWidth).toInt()

        layoutChild(topLeftView, 0, 0, frozenWidth, frozenHeight)
        layoutChild(bottomLeftView, 0, nfh, frozenWidth, bottomMaxHeight)
        layoutChild(topRightView, nfw, 0, rightMaxWidth, frozenHeight)
        layoutChild(bottomRightView, nfw, nfh, rightMaxWidth, bottomMaxHeight)

        // Cleared before notifying, so requestLayout works again once the helper reacts.
        resumeRequestLayout()
        rootViewHelper?.notifyLayoutDone()
    }

    private fun layoutChild(table: View, left: Int, top: Int, width: Int, height: Int) {
        table.layout(left, top, left + width, top + height)
    }

    override fun requestLayout() {
        // A suppressed call also skips notifying rootViewHelper.
        if (requestLayoutEaten) {
            return
        }
        super.requestLayout()

        rootViewHelper?.notifyLayoutChanged()
    }

    /**
     * Unlike requestLayout, this always notifies, whatever the flag.
     */
    override fun forceLayout() {
        super.forceLayout()

        rootViewHelper?.notifyLayoutChanged()
    }

    /**
     * Only the body pane decides, so ancestors see horizontal scrolling exactly when the body can
     * still scroll that way.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return bottomRightView.canScrollHorizontally(direction)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!block) {
            scaleDetector.onTouchEvent(ev)
        }
        gestureDetector.onTouchEvent(ev)

        if (!block && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(true) // keep ancestors from intercepting the touch sequence
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Returning true keeps the rest of the gesture coming to this view when no child consumes it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * Also used by dispatchSingleTap as the output of findHeaderViewUnder, so its contents change
     * there. draw recomputes it each time.
     */
    private val drawingRect = Rect()

    override fun draw(canvas: Canvas) {
        // The drawing rectangle includes the scroll offsets, and clipping to it stops scaled panes
        // from painting outside this view.
        getDrawingRect(drawingRect)
        canvas.clipRect(drawingRect)
        super.draw(canvas)
    }

    fun resetScale() {
        setScale(1f)
    }

    fun setStickyHeader(stickyHeader: Boolean) {
        // Sticky headers are enabled only on the two bottom panes.
        bottomLeftView.supportStickyHeader = stickyHeader
        bottomRightView.supportStickyHeader = stickyHeader
    }

    /**
     * Every pane is scaled first, then requestLayout lets measure and layout recompute their sizes
     * from the new scale.
     */
    private fun setScale(scale: Float) {
        this.scale = scale
        tableViews.forEach {
            it.scaleX = scale
            it.scaleY = scale
        }
        requestLayout()
    }

    // requestLayout calls are ignored while the children are being laid out
    private fun eatRequestLayout() {
        if (!requestLayoutEaten) {
            requestLayoutEaten = true
        }
    }

    private fun resumeRequestLayout() {
        if (requestLayoutEaten) {
            requestLayoutEaten = false
        }
    }

    /**
     * Checks the panes in the order top-left, bottom-left, top-right, bottom-right. The first
     * CellHolder that is not a SpaceHolder and contains the tap handles it, and the search ends
     * there.
     */
    private fun dispatchSingleTap(event: MotionEvent) {
        for (view in tableViews) {
            val (x, y) = locateInTable(view, event)
            val count = view.childCount

            for (i in 0 until count) {
                val child = view.getChildAt(i)
                val holder = view.getChildViewHolder(child)
                if (holder is CellHolder && holder !is SpaceHolder && isInView(child, x, y)) {
                    // Below the sticky header's height, the tap goes to the cell with coordinates
                    // relative to it. Otherwise it lies over the sticky header and goes to the
                    // header's holder, and the tap is dropped if no header is found.
                    if (y > view.headerDecoration.getStickyHeight()) {
                        holder.onClick(x - child.left, y - child.top, event.rawX, event.rawY)
                    } else {
                        // A copy, so offsetting it leaves the original event untouched; it is
                        // recycled after use.
                        val ev = MotionEvent.obtain(event)
                        val parentHolder = view.headerDecoration.findHeaderViewUnder(view, x, y, drawingRect) ?: return
                        // Moves the copied event into the header's coordinate space before mapping
                        // it into the table. The bounds are in pane units, the event in pixels.
                        ev.offsetLocation(-drawingRect.left * scale, -drawingRect.top * scale)
                        val (hx, hy) = locateInTable(view, ev)
                        parentHolder.onClick(hx, hy, ev.rawX, ev.rawY)
                        ev.recycle()
                    }
                    return
                }
            }
        }
    }

    private fun isInView(view: View, x: Float, y: Float): Boolean {
        // The bounds are inclusive, so a point on an edge shared by two children matches the first
        // child checked.
        return view.left <= x && view.right >= x && view.top <= y && view.bottom >= y
    }

    private fun locateInTable(view: FCTTableView, event: MotionEvent): Pair<Float, Float> {
        var xoffset = 0f
        var yoffset = 0f
        when (view) {
            topRightView -> {
                xoffset = frozenWidth.toFloat()
                yoffset = 0f
            }
            bottomLeftView -> {
                xoffset = 0f
                yoffset = frozenHeight.toFloat()
            }
            bottomRightView -> {
                xoffset = frozenWidth.toFloat()
                yoffset = frozenHeight.toFloat()
            }
        }

        // Undoes the zoom, then subtracts the pane's origin; the top-left pane has no offset. For
        // example, a tap at x = 500 in the top-right pane with scale 2 and frozenWidth 100 gives
        // 500 / 2 - 100 = 150.
        return event.x / scale - xoffset to event.y / scale - yoffset
    }

}
