/*
 * Starts the splash-ad SDK with the configured ad app id and the app name. It creates an ad loader
 * for a view's context only once that start has succeeded, and gives null before that.
 */
package com.solneto.xbqad.csj

import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.solneto.xbqad.utils.AdConfig
import com.solneto.xbqcore.utils.PublicUtils

object TTAdManagerHolder {
    fun init(context: Context) {
        // The guard makes repeat calls no-ops. AdConfig.appId is read here, so configs must be
        // applied first.
        if (!TTAdSdk.isInitSuccess()) TTAdSdk.init(context, AdConfig.appId, PublicUtils.getAppName())
    }
}

fun createTTAdNative(view: View): TTAdNative? =
    if (TTAdSdk.isInitSuccess()) TTAdSdk.getAdManager().createAdNative(view.context) else null
