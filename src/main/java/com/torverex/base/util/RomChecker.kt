package com.torverex.base.util

import android.os.Build

/**
 * The ROMs with their own notch (cutout) API before Android 9: A vivo, B Huawei, C OPPO, D MIUI.
 */
class RomChecker private constructor() {

    fun isRomA(): Boolean = Build.MANUFACTURER.equals("vivo", ignoreCase = true)

    fun isRomB(): Boolean = RomUtils.getSystemProperty("ro.build.version.emui").isNotEmpty()

    fun isRomC(): Boolean = Build.MANUFACTURER.equals("oppo", ignoreCase = true)

    fun isRomD(): Boolean = RomUtils.isMiui()

    companion object {
        val instance = RomChecker()
    }
}
