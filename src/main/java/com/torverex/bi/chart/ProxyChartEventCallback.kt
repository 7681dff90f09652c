package com.torverex.bi.chart

/**
 * Gets each message the chart page posts that no filter consumed.
 */
interface ProxyChartEventCallback {
    fun onEvent(name: String, data: String?, dataType: String?)
}
