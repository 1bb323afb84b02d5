package com.solneto.screencapture

import android.app.Activity
import android.app.AlertDialog
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// The start (mvn -q test -Dtest=Start; not in the test run): the backend stand-in, then SCApp and the launcher's
// activity under Robolectric; prints what the welcome screen shows.
class Start : AppTest() {
    @Test
    @Suppress("UNCHECKED_CAST")
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val welcome = Robolectric.buildActivity(screen, launch).setup().get() as WelcomeActivity
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        println("\n${welcome.viewBinding.tvAppName.text}\n${shadowOf(dialog).title}\n${shadowOf(dialog).message}")
        println("[${dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text}] [${dialog.getButton(AlertDialog.BUTTON_POSITIVE).text}]")
    }
}
