/*
 * Exposes the chart view caches to React Native and ties their lifetime to the host activity.
 * JavaScript supplies the base URL and V10 flag through initCache, and the private initCache then
 * fills ChartViewPool and SecondaryChartViewPool. It does so once per configuration, guarded by
 * hasInit, and only when a URL is set and an activity exists. Host destroy clears both pools and
 * resets hasInit, so the next resume fills them again.
 */
package com.torverex.chart

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.ThemedReactContext

class FCTFRChartCacheModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {
    private var baseUrl: String? = null
    private var isV10 = true
    private var hasInit = false

    override fun getName() = "FCTFRChartCacheManager"

    /**
     * init
     */
    override fun initialize() {
        super.initialize()
        reactApplicationContext.addLifecycleEventListener(this)
        //初始化
        UiThreadUtil.runOnUiThread { initCache() }
    }

    /**
     * Destroy cache when the host is destroyed
     */
    override fun onHostDestroy() {
        clearCache()
    }

    override fun onHostPause() {}
    override fun onHostResume() {
        initCache()
    }

    /**
     * Init charts cache
     */
    @ReactMethod
    fun initCache(cacheSettings: ReadableMap) {
        val baseUrl = cacheSettings.getString("baseUrl")
        val isV10 = cacheSettings.getBoolean("isV10")
        // The comparison is made before the fields are overwritten; for example, switching isV10
        // from true to false clears views built for the old settings and then rebuilds them.
        val isSame = this.baseUrl == baseUrl && this.isV10 == isV10
        this.baseUrl = baseUrl
        this.isV10 = isV10
        // Posting here keeps all pool work on the UI thread, the same thread initialize uses.
        UiThreadUtil.runOnUiThread {
            if (!isSame) {
                clearCache()
            }
            initCache()
        }
    }

    /**
     * Init charts cache
     */
    private fun initCache() {
        val baseUrl = baseUrl
        if (baseUrl.isNullOrBlank()) {
            return
        }
        // This stops repeated resumes from adding another batch of views on top of an existing
        // cache.
        if (hasInit) {
            return
        }
        // Without an activity (e.g. the app started in the background) the next resume fills it.
        val activity = currentActivity ?: return
        hasInit = true
        // The views are built with a context that wraps the current activity rather than the bare
        // application context.
        val context = ThemedReactContext(reactApplicationContext, activity)
        ChartViewPool.initCache(context, baseUrl, isV10)
        SecondaryChartViewPool.initCache(context, baseUrl, isV10)
    }

    /**
     * Destroy cache
     */
    private fun clearCache() {
        // This is reset first so the next initCache call rebuilds the pools instead of returning
        // early.
        hasInit = false
        ChartViewPool.clearCache()
        SecondaryChartViewPool.clearCache()
    }
}
