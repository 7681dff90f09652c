package com.torverex.chart

import android.content.Context
import android.net.Uri
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.gzsll.jsbridge.WVJBWebView
import com.torverex.bi.chart.OnReceiveMessageEvent
import com.torverex.bi.chart.ProxyChartEventCallback
import com.torverex.bi.chart.ProxyVirtualChart

/**
 * A web view showing the chart page of the report server. Its ProxyVirtualChart carries messages
 * between the page and JS; recycle() hands the view back to its pool.
 */
class FCTChartWebView(context: Context, private val pool: BaseChartPool<FCTChartWebView>) :
    WVJBWebView(context), ProxyChartEventCallback {

    val chart = ProxyVirtualChart(this, this)

    private var baseServer = lastBaseServer
    private var isV10 = lastV10

    init {
        loadPage()
    }

    fun setBaseServer(baseServer: String) {
        this.baseServer = baseServer
        lastBaseServer = baseServer
    }

    // The pools set the server, then the version: the page loads once both are set.
    fun setV10(isV10: Boolean) {
        this.isV10 = isV10
        lastV10 = isV10
        loadPage()
    }

    // Loads the page anew, so a chart handed out again shows nothing of its last use.
    fun reset() {
        loadPage()
    }

    fun recycle() {
        // The React view that showed it is gone: its tag must not get this page's messages.
        id = NO_ID
        pool.recycle(this)
    }

    private fun loadPage() {
        val baseServer = baseServer ?: return
        loadUrl(Uri.parse(baseServer).buildUpon().appendQueryParameter("isV10", isV10.toString()).toString())
    }

    override fun onEvent(name: String, data: String?, dataType: String?) {
        if (id == NO_ID) {
            return
        }
        (context as? ReactContext)?.getNativeModule(UIManagerModule::class.java)
            ?.eventDispatcher?.dispatchEvent(OnReceiveMessageEvent(id, name, data, dataType))
    }

    companion object {
        // What the last initCache set, for charts made while the pool is empty or memory is low
        private var lastBaseServer: String? = null
        private var lastV10 = true
    }
}
