/*
 * Reads the app's display label through the Application held by Utils.
 */
package com.solneto.xbqcore.utils

import com.blankj.utilcode.util.Utils

object PublicUtils {
    fun getAppName(): String = Utils.getApp().run { applicationInfo.loadLabel(packageManager).toString() }
}
