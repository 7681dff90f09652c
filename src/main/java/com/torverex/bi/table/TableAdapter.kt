/*
 * Feeds table cells from a CellProvider into a RecyclerView and also serves as the adapter for
 * sticky table headers. Each position is mapped to a text, image or space holder. Binding converts
 * the cell's size from dp to pixels and attaches span and covered information as
 * TableLayoutManager layout params. Header creation and binding reuse the normal cell paths, so a
 * sticky header view is built exactly like the cell it repeats.
 */
package com.torverex.bi.table

import android.support.v7.widget.RecyclerView
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup

import com.facebook.react.uimanager.PixelUtil
import com.torverex.base.widget.TableLayoutManager
import com.torverex.bi.table.holder.CellHolder
import com.torverex.bi.table.holder.ImageHolder
import com.torverex.bi.table.holder.SpaceHolder
import com.torverex.bi.table.holder.TextHolder
import com.torverex.bi.table.header.StickyTableHeaderAdapter
import com.torverex.bi.table.render.CellProvider

class TableAdapter(
    private val cellProvider: CellProvider,
    private val reactTarget: Int,
) :
    RecyclerView.Adapter<CellHolder>(), StickyTableHeaderAdapter<CellHolder> {

    /**
     * Consulted first by getLayer; a stored value of zero or more wins over the cell's own layer.
     */
    private val layerCache = SparseIntArray()
    /**
     * Read from the provider on the first getItemCount call only, so later changes to the
     * provider's count are not picked up.
     */
    private val cellCount: Int by lazy { cellProvider.getCellCount() }

    companion object CellType {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
        const val TYPE_SPACE = 2
    }

    /**
     * The view type comes from getItemViewType; any value other than image or space falls back to
     * a text cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_IMAGE -> ImageHolder(
                inflater.inflate(
                    R.layout.fr_bi_table_image_cell_view,
                    parent,
                    false
                ) as ViewGroup
            )
            TYPE_SPACE -> SpaceHolder(context)
            else -> TextHolder(
                inflater.inflate(
                    R.layout.fr_bi_table_cell_view,
                    parent,
                    false
                ) as ViewGroup
            )
        }
    }

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        // Set before the null check below, so a holder gets the target even when its position has
        // no cell.
        holder.setReactTarget(reactTarget)

        val cell = cellProvider.getCell(position) ?: return
        // Sizes are dp values turned into whole pixels, e.g. 10.5 dp at density 2 gives 21 px; a
        // missing size leaves the cell at 0f.
        val width = cellProvider.getCellWidth(cell)?.let { PixelUtil.toPixelFromDIP(it).toInt() }
        val height = cellProvider.getCellHeight(cell)?.let { PixelUtil.toPixelFromDIP(it).toInt() }
        cell.width = width?.toFloat() ?: 0f
        cell.height = height?.toFloat() ?: 0f

        val params = TableLayoutManager.LayoutParams()
        params.setColSpan(cell.colSpan)
        params.setRowSpan(cell.rowSpan)
        // a cell without column span is covered by a merged cell
        params.setCovered(cell.colSpan == 0)
        // Only covered cells with a target get a target position, found by asking the provider
        // where that target cell sits.
        with(params) {
            if (isCovered() && cell.target != null)
                setTargetPosition(cellProvider.getPosition(cell.target!!))
        }

        with(holder.itemView) {
            layoutParams = params
            // The cell is kept in the view tag so other code can read it back from the view.
            tag = cell
        }
        holder.onBind(position, cell)
    }

    override fun onBindHeaderViewHolder(holder: CellHolder, position: Int) {
        onBindViewHolder(holder, position)
    }

    override fun onCreateHeaderViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CellHolder {
        return onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int = cellCount

    override fun getItemViewType(position: Int): Int {
        // Throws if the provider has no cell here, unlike onBindViewHolder, which just returns.
        val cell = cellProvider.getCell(position)!!
        // A zero span in either direction turns the cell into a blank space holder, whatever its
        // type.
        return if (cell.colSpan == 0 || cell.rowSpan == 0)
            TYPE_SPACE
        else if (cell.type == TYPE_IMAGE)
            TYPE_IMAGE
        else
            TYPE_TEXT
    }

    override fun getItemId(position: Int): Long {
        // The position itself serves as the stable id.
        return position.toLong()
    }

    override fun getLayer(position: Int): Int {
        val layer = layerCache.get(position, -1)
        if (layer >= 0) {
            return layer
        }
        // With no cached layer and no cell, -1 is returned.
        return cellProvider.getCell(position)?.layer ?: -1
    }
}
