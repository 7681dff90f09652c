/*
 * Exposes OEM configuration to JS as module constants. At construction it reads two application
 * meta-data entries: a string resource prefix and a JSON config. getConstants parses the JSON,
 * adds isOEM, the version name and the build time, then walks the whole tree in place and replaces
 * each "@string/…" value with the matching string resource. A few methods also forward a
 * password-clearing flag and product queries to helper classes.
 */
package com.torverex.oem

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.torverex.base.Logger
import com.torverex.base.util.PasswordPolicy
import com.torverex.base.util.ProductInfo
import com.torverex.base.util.StringUtils

/**
 * 用于传递OEM相关配置信息到JS端
 */
class FCTConfigurationManager(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "FCTConfigurationManager"

        private const val KEY_OEM_RES_PREFIX = "com.torverex.oemConfig.resPrefix"
        private const val KEY_OEM_PACKAGE_INFO = "com.torverex.oemConfig.oemPackageInfo"
    }

    private val oemResPrefix: String  // 用于标记OEM相关的String资源
    private val oemPackageInfo: String // JSON格式的OEM配置文件
    private val mResources: Resources
    private val mPackageName: String

    init {
        val metaData = getApplicationMetaData(reactContext)
        // A missing key or missing meta-data gives an empty string, so this module and the JSON
        // parse still work without OEM configuration.
        oemResPrefix = metaData.getString(KEY_OEM_RES_PREFIX, "")
        oemPackageInfo = metaData.getString(KEY_OEM_PACKAGE_INFO, "")
        mResources = reactContext.resources
        mPackageName = reactContext.packageName
    }

    private fun getOemInfo(): MutableMap<String, Any> {
        val oemInfo = run {
            // Falls back to an empty object when parsing yields null, so the added fields below
            // are always present.
            JSON.parseObject(oemPackageInfo) ?: JSONObject()
        }
        // Decided only by the meta-data string being non-blank, not by whether it parsed to any
        // entries.
        oemInfo["isOEM"] = !oemPackageInfo.isBlank()
        oemInfo["currentVersion"] = getVersionName() //版本号
        oemInfo["packageTime"] = reactApplicationContext.getString(R.string.fr_build_time) //打包时间
        // Runs after the extra fields are added, so they pass through localization too; they are
        // unchanged unless they start with "@string/".
        localize(oemInfo)
        return oemInfo
    }

    /**
     * 获取当前apk的版本名，获取失败时返回空字符串
     */
    private fun getVersionName(): String {
        var versionName = ""
        val packageName = reactApplicationContext.packageName
        val pm = reactApplicationContext.packageManager
        try {
            val info = pm.getPackageInfo(packageName, 0)
            versionName = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("error in get version", e)
        }
        return versionName
    }

    override fun getName(): String {
        return TAG
    }

    /**
     * Built fresh on each call, with no caching in this class.
     */
    override fun getConstants(): Map<String, Any>? {
        return getOemInfo()
    }

    private fun getApplicationMetaData(context: Context): Bundle {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData is null when the manifest declares none; that case falls through to
            // Bundle.EMPTY.
            applicationInfo.metaData?.let {
                return it
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("error in load meta data for oem")
        }
        return Bundle.EMPTY
    }

    private fun localize(json: JSONObject?) {
        if (json == null) return
        for (entry in json.entries) {
            // Null values are skipped and stay null.
            val value = entry.value ?: continue
            when (value) {
                is String -> {
                    // Replaced through the entry itself, which updates the map in place during
                    // iteration.
                    entry.setValue(getLocalizedString(value))
                }

                is JSONObject -> {
                    localize(value)
                }

                is JSONArray -> {
                    localize(value)
                }
            }
        }
    }

    private fun localize(json: JSONArray?) {
        if (json == null) return
        // A list iterator is used so that set() can replace string elements in place; nested
        // objects and arrays are recursed into.
        val iterator = json.listIterator()
        while (iterator.hasNext()) {
            val item = iterator.next() ?: continue
            when (item) {
                is String -> {
                    iterator.set(getLocalizedString(item))
                }

                is JSONObject -> {
                    localize(item)
                }

                is JSONArray -> {
                    localize(item)
                }
            }
        }
    }

    /**
     * 如果当前String是原始值，且以 "@string/"开头，则返回响应的翻译文本；
     * 如果已经是字面量，则返回原始值
     */
    private fun getLocalizedString(origin: String): String {
        if (StringUtils.isEmpty(origin)) return ""
        if (!origin.startsWith("@string/")) return origin
        var loadedValue = origin
        // Example: with prefix "oem_", "@string/app_title" looks up the string resource
        // "oem_app_title" in this package.
        val resName = oemResPrefix + origin.replace("@string/", "")
        val loadId = mResources.getIdentifier(resName, "string", mPackageName)
        // getIdentifier returns 0 when no such resource exists; the original "@string/…" text is
        // then returned unchanged.
        if (loadId != 0) {
            loadedValue = mResources.getString(loadId)
        }
        return loadedValue
    }

    /**
     *  设置是否需要把密码清除
     */
    @ReactMethod
    fun setNeedClearPassword(needClearPassword: Boolean?) {
        // A null from JS leaves the password policy as it was.
        if (needClearPassword != null) {
            PasswordPolicy.setClearPassword(needClearPassword)
        }
    }

    @ReactMethod
    fun isGooglePlayVersion(callback: Callback) {
        callback.invoke(ProductInfo.isGooglePlayVersion())
    }

    @ReactMethod
    fun getProductFlavor(callback: Callback) {
        callback.invoke(ProductInfo.getProductFlavor())
    }

}
