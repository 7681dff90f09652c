/*
 * Wraps one chart message (name, data, dataType) as a React Native view event named
 * "onReceiveMessage", which is sent to JavaScript as a map for the view whose tag it was built
 * with.
 */
package com.torverex.bi.chart

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class OnReceiveMessageEvent(
    viewTag: Int,
    private val name: String,
    private val data: String?,
    private val dataType: String?
) : Event<OnReceiveMessageEvent>(viewTag) {
    override fun getEventName(): String {
        return "onReceiveMessage"
    }

    // Only consecutive "hitItem" events carrying a data point may be merged
    override fun canCoalesce(): Boolean {
        return "hitItem" == name && "dataPoint" == dataType
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
        val event = Arguments.createMap()
        event.putString("name", name)
        event.putString("data", data)
        event.putString("dataType", dataType)
        // If the emitter is null the event is silently dropped; a null data or dataType is still
        // sent as a null entry in the map.
        rctEventEmitter?.receiveEvent(viewTag, eventName, event)
    }
}
