/*
 * Launches the welcome screen as the launcher would and prints its app name, then the newest
 * dialog's title, message and both button labels. It asserts nothing.
 */
package com.solneto.screencapture

import android.app.AlertDialog
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// The start (see README): prints what the welcome screen shows.
class Start : AppTest() {
    @Test
    fun start() {
        // Uses the manifest's launch intent, so the start matches a real one.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        // The newest dialog shown while the welcome screen was set up.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        println("\n${welcome.viewBinding.tvAppName.text}\n${shadowOf(dialog).title}\n${shadowOf(dialog).message}\n" +
            "[${dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text}] [${dialog.getButton(AlertDialog.BUTTON_POSITIVE).text}]")
    }
}
