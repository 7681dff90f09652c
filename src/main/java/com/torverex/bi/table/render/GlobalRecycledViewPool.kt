/*
 * A single process-wide RecycledViewPool shared by table views, with per-type capacity limits set
 * on first use and an optional prewarm that inflates holders ahead of time. initCache stamps each
 * new holder's view type through reflection, since the pool files holders by that type; clearCache
 * drops every pooled holder.
 */
package com.torverex.bi.table.render

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.torverex.bi.table.R
import com.torverex.bi.table.TableAdapter
import com.torverex.bi.table.holder.ImageHolder
import com.torverex.bi.table.holder.SpaceHolder
import com.torverex.bi.table.holder.TextHolder
import java.lang.reflect.Field

object GlobalRecycledViewPool {
    val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    init {
        // Each cap is twice the number of holders initCache creates for that type.
        viewPool.setMaxRecycledViews(TableAdapter.TYPE_SPACE, 150)
        viewPool.setMaxRecycledViews(TableAdapter.TYPE_TEXT, 1000)  // Set Maximum
        viewPool.setMaxRecycledViews(TableAdapter.TYPE_IMAGE, 150)
    }

    fun initCache(context: Context) {
        val inflater = LayoutInflater.from(context)
        for (i in 0 until 75) {
            val holder = SpaceHolder(context)
            // Without this the holder keeps an unset view type and would be filed under the wrong
            // type.
            itemTypeField.set(holder, TableAdapter.TYPE_SPACE)
            viewPool.putRecycledView(holder)
        }
        for (i in 0 until 500) {
            val holder = TextHolder(inflater.inflate(R.layout.fr_bi_table_cell_view, null) as ViewGroup)
            itemTypeField.set(holder, TableAdapter.TYPE_TEXT)
            viewPool.putRecycledView(holder)
        }
        for (i in 0 until 75) {
            val holder = ImageHolder(inflater.inflate(R.layout.fr_bi_table_image_cell_view, null) as ViewGroup)
            itemTypeField.set(holder, TableAdapter.TYPE_IMAGE)
            viewPool.putRecycledView(holder)

        }
    }

    // 通过反射设置ViewHolder的类型
    val itemTypeField: Field by lazy {
        val holderClass = RecyclerView.ViewHolder::class.java
        val viewTypeField = holderClass.getDeclaredField("mItemViewType")
        // Needed because the field is not public.
        viewTypeField.isAccessible = true
        viewTypeField
    }

    fun clearCache() {
        viewPool.clear()
    }


}
