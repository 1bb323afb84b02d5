/*
 * Writes debug-level messages under one fixed tag.
 */
package com.solneto.xbqcore.utils

import android.util.Log

object LogUtils {
    fun d(message: String) {
        Log.d("xbq", message)
    }
}
