/*
 * A separate chart pool; views made here recycle into this pool, not ChartViewPool.
 */
package com.torverex.chart

import android.content.Context

object SecondaryChartViewPool : BaseChartPool<FCTChartWebView>() {
    override fun newInstance(context: Context) = FCTChartWebView(context, this)
}
