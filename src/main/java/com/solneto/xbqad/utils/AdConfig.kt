/*
 * Keeps the splash-ad settings parsed from the server configs and decides from them whether a
 * splash ad is shown.
 */
package com.solneto.xbqad.utils

import android.content.Context
import android.graphics.Point
import org.json.JSONObject

object AdConfig {
    private var splashAd = false
    var kpId = ""
    var appId = ""

    /**
     * Missing keys give false or empty strings, so an empty JSONObject resets all three, as
     * AppTest does before each test.
     */
    fun setConfigData(configs: JSONObject) {
        splashAd = configs.optBoolean("splashAd")
        kpId = configs.optString("splashAdCodeId")
        appId = configs.optString("adAppId")
    }

    /**
     * Needs both the flag and a code id: splashAd true with no splashAdCodeId gives false.
     */
    fun showKaiping() = splashAd && kpId.isNotEmpty()
}

/**
 * Full display size in pixels, as width and height.
 */
fun screenSizePx(context: Context) = context.resources.displayMetrics.run { Point(widthPixels, heightPixels) }
