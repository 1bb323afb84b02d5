/*
 * Opens this module's two screens through ARouter by path. The player also gets the file path,
 * title and pixel size as extras, and greenChannel skips ARouter interceptors.
 */
package com.solneto.screencapturecore

import com.alibaba.android.arouter.launcher.ARouter

object ScNavigations {
    /**
     * These paths must match the ones registered in ScreenCaptureModuleInit, or navigation finds
     * no route.
     */
    const val MAIN = "/sc/main"
    const val PLAY_VIDEO = "/sc/playVideo"

    fun goActMain() {
        ARouter.getInstance().build(MAIN).greenChannel().navigation()
    }

    fun goActPlayVideo(videoPath: String, title: String, width: Int, height: Int) {
        // The extra keys videoPath, title, width and height are the ones PlayerTest also puts when
        // it starts the player directly.
        ARouter.getInstance().build(PLAY_VIDEO).withString("videoPath", videoPath).withString("title", title)
            .withInt("width", width).withInt("height", height).greenChannel().navigation()
    }
}
