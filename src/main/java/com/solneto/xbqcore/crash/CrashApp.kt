/*
 * On an uncaught exception in any thread, writes the stack trace to a file in internal storage. It
 * then passes the exception to the default handler that was installed before.
 */
package com.solneto.xbqcore.crash

import android.app.Application
import java.io.File

open class CrashApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Captured before replacing it, so the earlier handler can still run.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            try {
                File(filesDir, "crash-${System.currentTimeMillis()}.txt").writeText(e.stackTraceToString())
            } finally {
                previous?.uncaughtException(thread, e)
            }
        }
    }
}
