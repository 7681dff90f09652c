/*
 * Connects a WVJBWebView bridge in both directions. Each "postMessage" call from the web page is
 * parsed as JSON, may be dropped by the optional filter, and otherwise goes to the callback.
 * Outgoing messages are wrapped as {name, data} JSON and passed to the page's "onReceiveMessage"
 * handler on the UI thread. trigger nests one such message, as a string, inside a "trigger"
 * message.
 */
package com.torverex.bi.chart

import com.facebook.react.bridge.UiThreadUtil
import com.gzsll.jsbridge.WVJBWebView
import org.json.JSONObject

open class ProxyVirtualChart(
    private val bridge: WVJBWebView,
    private val proxyChartEventCallback: ProxyChartEventCallback
) {
    var proxyChartEventFilter: ProxyChartEventFilter? = null

    init {
        bridge.registerHandler("postMessage") a@{ message, _ ->
            val msg = JSONObject(message.toString())
            val name = msg.getString("name")
            val data = msg.optString("data")
            val dataType = msg.optString("dataType")
            // The filter is never passed the dataType, only null, and a true result drops the
            // message before the callback sees it.
            if (proxyChartEventFilter?.filter(name, data, null) == true) {
                return@a
            }
            proxyChartEventCallback.onEvent(name, data, dataType)
        }
    }


    /**
     * Example: trigger("zoom", {"x":1}) sends
     * {"name":"trigger","data":"{\"name\":\"zoom\",\"data\":{\"x\":1}}"}, with the inner message
     * encoded as a string.
     */
    public fun trigger(name: String, data: JSONObject? = null) {
        val json = createMessageJSON(name, data).toString()
        triggerFromConfig(json)
    }

    private fun triggerFromConfig(triggerConfig: String) {
        onReceiveMessage("trigger", triggerConfig)
    }

    public fun onReceiveMessage(name: String, data: String? = null) {
        val message = createMessageJSON(name, data).toString()
        // Android WebView calls must run on the UI thread, so this may be called from any thread.
        UiThreadUtil.runOnUiThread {
            bridge.callHandler("onReceiveMessage", message)
        }
    }

    private fun createMessageJSON(name: String, data: Any? = null): JSONObject {
        val json = JSONObject()
        json.put("name", name)
        data?.let {
            json.put("data", it)
        }
        return json
    }
}
