/*
 * Application class that, when the process starts, installs MultiDex, stores itself as the global
 * instance, initialises ARouter and then creates and starts the core and screen-capture module
 * initializers in that order.
 */
package com.solneto.screencapture

import android.content.Context
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.solneto.screencapturecore.ScreenCaptureModuleInit
import com.solneto.xbqcore.XbqCoreModuleInit
import com.solneto.xbqcore.base.ModuleInit
import com.solneto.xbqcore.crash.CrashApp

class SCApp : CrashApp() {
    override fun onCreate() {
        super.onCreate()
        // Assigned before initModules, so the instance is already set when each module's onCreate
        // runs.
        instance = this
        ARouter.init(this)

        initModules()
    }

    fun initModules() {
        modules.add(XbqCoreModuleInit())
        modules.add(ScreenCaptureModuleInit())
        // Modules start in the order they were added, core before screen capture.
        modules.forEach {
            it.onCreate(this)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time onCreate runs.
        MultiDex.install(this)
    }

    companion object {
        lateinit var instance: SCApp

        /**
         * Shared across the process; initModules appends to this list and does not clear it.
         */
        var modules: MutableList<ModuleInit> = ArrayList()
    }
}
