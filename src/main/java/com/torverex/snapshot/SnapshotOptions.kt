package com.torverex.snapshot

import com.facebook.react.bridge.ReadableMap
import com.torverex.base.util.optBoolean
import com.torverex.base.util.optDouble
import com.torverex.base.util.toPx

/**
 * One-screen capture options: the crop rectangle in pixels, the scale and whether to capture
 * through MediaProjection.
 */
class SnapshotOptions(val x: Int, val y: Int, val width: Int, val height: Int, val scale: Float, val useMediaProjection: Boolean) {

    object SnapshotOptionsFactory {
        /**
         * JS gives x, y, width and height in dp, as for the long screenshot; they are kept in pixels.
         */
        fun create(map: ReadableMap): SnapshotOptions = SnapshotOptions(
                map.optDouble("x").toPx().toInt(), map.optDouble("y").toPx().toInt(),
                map.optDouble("width").toPx().toInt(), map.optDouble("height").toPx().toInt(),
                map.optDouble("scale", 1).toFloat(), map.optBoolean("useMediaProjection"))
    }
}
