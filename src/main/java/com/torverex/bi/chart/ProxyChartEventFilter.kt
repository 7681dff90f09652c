package com.torverex.bi.chart

/**
 * Returns true to consume a message from the chart page before the callback sees it.
 */
interface ProxyChartEventFilter {
    fun filter(name: String, data: String?, extra: Any?): Boolean
}
