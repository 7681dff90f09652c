/*
 * Keeps a bounded queue of reusable chart web views so callers can take a prepared view instead of
 * building one. create returns a queued view after reset(), or a new one from newInstance when the
 * queue is empty or the device reports low memory. recycle detaches a view and queues it,
 * destroying it instead when memory is low or all ten slots are taken.
 */
package com.torverex.chart

import android.content.Context
import com.torverex.base.util.ProductInfo
import com.torverex.base.util.removeFromParent
import java.util.concurrent.ArrayBlockingQueue

abstract class BaseChartPool<T : FCTChartWebView> {
    private val queue = ArrayBlockingQueue<T>(10)

    private val tempViewPool = mutableListOf<T>()

    fun initCache(context: Context, baseUrl: String, isV10: Boolean, size: Int = 5) {
        for (i in 0 until size) {
            val chartView = newInstance(context)
            chartView.setBaseServer(baseUrl)
            chartView.setV10(isV10)
            put(chartView)
        }
    }

    fun clearCache() {
        for (chartView in queue) {
            chartView.destroy()
        }
        queue.clear()
    }

    fun create(context: Context): T = if (ProductInfo.isLowMemory()) {
        newInstance(context)
    } else {
        queue.poll()?.also {
            it.reset()
        } ?: newInstance(context)
    }

    abstract fun newInstance(context: Context): T

    fun put(chart: T) {
        chart.recycle()
    }

    fun recycle(chart: T) {
        if (ProductInfo.isLowMemory()) {
            chart.destroy()
            return
        }
        if (queue.contains(chart)) {
            return
        }
        chart.removeFromParent()
        // offer returns false rather than blocking when the queue is full, so the surplus view is
        // destroyed instead of kept.
        if (!queue.offer(chart)) {
            chart.destroy()
        }
    }
}
