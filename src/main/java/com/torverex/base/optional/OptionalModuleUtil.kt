/*
 * Acts as one React package that gathers optional packages whose class names are listed, comma
 * separated, in a string resource. Both getNativeModules and createViewManagers first call
 * ensureOptionalPackages, which fills the shared modules list once by reflection, and later calls
 * reuse that list. Lazy packages pass their module specs through unchanged, while eager packages
 * have their modules wrapped in specs that hand back the instances already built.
 */
package com.torverex.base.optional

import android.view.View
import com.facebook.react.LazyReactPackage
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ModuleSpec
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.torverex.base.Logger
import com.torverex.base.R
import javax.inject.Provider

/**
 * use res/string#fr_optional_modules to config optional modules
 */
object OptionalModuleUtil : LazyReactPackage() {

    /**
     * Set only inside ensureOptionalPackages, so each override must call that before reading it.
     */
    private lateinit var modules: MutableList<ReactPackage>

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return getReactModuleInfoProviderViaReflection(this)
    }

    override fun getNativeModules(reactContext: ReactApplicationContext): MutableList<ModuleSpec> {
        ensureOptionalPackages(reactContext)
        val moduleSpecs = mutableListOf<ModuleSpec>()
        modules.forEach {
            if (it is LazyReactPackage) {
                val specs = it.getNativeModules(reactContext)
                moduleSpecs.addAll(specs)
            } else {
                // These modules are built at this point, so each provider just returns the same
                // instance.
                val list = it.createNativeModules(reactContext).map { module ->
                    ModuleSpec.nativeModuleSpec(module::class.java, Provider { module })
                }
                moduleSpecs.addAll(list)
            }
        }
        return moduleSpecs
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        ensureOptionalPackages(reactContext)
        return modules.flatMap {
            return@flatMap it.createViewManagers(reactContext)
        }.toMutableList()
    }

    private fun ensureOptionalPackages(context: ReactApplicationContext) {
        // The empty list is assigned before parsing, so a failed load is not retried and later
        // calls see an initialized list that may be empty.
        if (::modules.isInitialized) return
        modules = mutableListOf()

        try {
            val split = context.getString(R.string.fr_optional_modules).split(",")
            split.forEach { className ->
                if (className.isBlank()) return@forEach
                try {
                    // Each class needs a no-argument constructor and must implement ReactPackage;
                    // a bad entry is logged and skipped without stopping the rest.
                    val optionalPackage = Class.forName(className).newInstance() as ReactPackage
                    modules.add(optionalPackage)
                } catch (e: Exception) {
                    Logger.error("can not load module $className", e)
                }
            }
        } catch (e: Exception) {
            Logger.error("error in load optional modules")
        }
    }
}
