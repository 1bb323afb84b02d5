/*
 * Passes the Application to the utility library at start, so CacheUtils and PublicUtils can reach
 * it through Utils.getApp().
 */
package com.solneto.xbqcore

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.solneto.xbqcore.base.ModuleInit

class XbqCoreModuleInit : ModuleInit {
    override fun onCreate(application: Application) {
        Utils.init(application)
    }
}
