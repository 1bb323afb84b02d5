/*
 * Base for Robolectric tests. Before each test it starts the local backend on the port in
 * Api.BASE_URL, fixes the device id and resets the ad settings; afterwards it stops the backend
 * and clears ARouter's init flag. Helpers run the main looper, wait for background work, press
 * dialog buttons after checking their labels, and name the next started activity.
 */
package com.solneto.screencapture

import android.app.AlertDialog
import android.os.Looper
import android.provider.Settings
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.solneto.xbqad.utils.AdConfig
import com.solneto.xbqcore.net.Api
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        // The port comes from BASE_URL, so the app's requests reach this server.
        Backend.start(URI(Api.BASE_URL).port)
        // Fixed ANDROID_ID, which LoginUtils sends as deviceId.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        AdConfig.setConfigData(JSONObject()) // as in a new process
    }

    @After
    fun stopBackend() {
        Backend.stop()
        // ARouter keeps the first app in statics: let the next test's SCApp init it again.
        ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitFor(done: () -> Boolean) {
        // Up to 300 tries, 10 ms apart. Each try first drains the main looper, so results posted
        // from background threads get handled, then checks done.
        for (i in 1..300) if (idle().let { done() }) return else Thread.sleep(10)
        throw AssertionError("timed out")
    }

    fun clickDialog(button: Int, text: String) {
        // Takes the newest dialog; the label check below fails the test if it is not the expected
        // one.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(text, dialog.getButton(button).text)
        dialog.getButton(button).performClick()
        idle()
    }

    /**
     * Pops the next started intent, so each call consumes one; gives null when no activity was
     * started.
     */
    fun nextStartedScreen() = shadowOf(app).nextStartedActivity?.component?.className?.substringAfterLast('.')
}
