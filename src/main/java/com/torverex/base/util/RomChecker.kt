package com.torverex.base.util

/**
 * The ROMs with a cutout API of their own before Android 9. The code names them only by letter, so
 * none can be told apart here: each check answers false.
 */
class RomChecker private constructor() {

    fun isRomA(): Boolean = false

    fun isRomB(): Boolean = false

    fun isRomC(): Boolean = false

    fun isRomD(): Boolean = false

    companion object {
        val instance = RomChecker()
    }
}
