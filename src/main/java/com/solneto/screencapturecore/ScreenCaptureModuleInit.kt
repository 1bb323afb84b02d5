/*
 * Registers this module's two screens with ARouter when the application starts. Each path from
 * ScNavigations becomes an ACTIVITY route in group sc, so the ScNavigations calls only resolve
 * after onCreate has run.
 */
package com.solneto.screencapturecore

import android.app.Application
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.solneto.screencapturecore.ui.MainActivity
import com.solneto.screencapturecore.ui.PlayVideoActivity
import com.solneto.xbqcore.base.ModuleInit

class ScreenCaptureModuleInit : ModuleInit {
    // no annotation processor writes the route table here
    override fun onCreate(application: Application) {
        // The lambda receives the group's route map and fills it, keyed by path.
        ARouter.getInstance().addRouteGroup { routes ->
            mapOf(ScNavigations.MAIN to MainActivity::class.java, ScNavigations.PLAY_VIDEO to PlayVideoActivity::class.java)
                .forEach { (path, activity) ->
                    routes[path] = RouteMeta.build(RouteType.ACTIVITY, activity, path, "sc", -1, Int.MIN_VALUE)
                }
        }
    }
}
