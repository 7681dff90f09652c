/*
 * The pool FCTChartViewManager takes charts from; views made here recycle into it.
 */
package com.torverex.chart

import android.content.Context

object ChartViewPool : BaseChartPool<FCTChartWebView>() {
    override fun newInstance(context: Context) = FCTChartWebView(context, this)
}
