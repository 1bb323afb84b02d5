package com.solneto.screencapture

import android.app.Activity
import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.widget.TextView
import backend.Backend
import com.solneto.xbqcore.crash.CrashApp
import com.solneto.xbqcore.utils.CacheUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

class WelcomeFlowTest : AppTest() {
    private fun launch() = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    @Test
    fun firstLaunchAgreesLogsInAndOpensMain() {
        Backend.configs.put("splashAd", false)
        val welcome = launch()
        assertEquals("屏幕录制", welcome.viewBinding.tvAppName.text)
        clickDialog(BUTTON_POSITIVE, "同意")
        clickDialog(BUTTON_POSITIVE, "登录")
        waitFor { welcome.isFinishing }
        assertEquals("MainActivity", nextStartedScreen())
        assertEquals("device-1", CacheUtils.getUser()!!.getString("deviceId"))
        assertFalse(CacheUtils.getConfigs().getBoolean("splashAd"))
    }

    @Test
    fun rejectedOrFailedLoginStillOpensMain() {
        Backend.configs.put("splashAd", false)
        val rejected = launch()
        clickDialog(BUTTON_POSITIVE, "同意")
        clickDialog(BUTTON_NEGATIVE, "暂不登录")
        assertEquals("MainActivity", nextStartedScreen())
        waitFor { rejected.viewModel.configsLiveData.value != null }

        CacheUtils.saveConfigs(JSONObject())
        Backend.stop()
        val failed = launch()
        clickDialog(BUTTON_POSITIVE, "登录")
        waitFor { failed.isFinishing && failed.viewModel.configsLiveData.value != null }
        assertEquals("登录失败", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals("MainActivity", nextStartedScreen())
        assertFalse(failed.viewModel.configsLiveData.value!!.success())
        assertEquals(0, CacheUtils.getConfigs().length())
        assertNull(CacheUtils.getUser())
    }

    @Test
    fun disagreeFinishes() {
        val welcome = launch()
        clickDialog(BUTTON_NEGATIVE, "不同意")
        assertTrue(welcome.isFinishing)
        assertNull(nextStartedScreen())
    }

    @Test
    fun secondLaunchGoesStraightToMain() {
        CacheUtils.privacyAgreed = true
        CacheUtils.saveUser(JSONObject())
        assertTrue(launch().isFinishing)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("MainActivity", nextStartedScreen())
    }

    @Test
    fun onlyAnOkLoginResultOpensMain() {
        val welcome = shadowOf(launch())
        welcome.callOnActivityResult(100, Activity.RESULT_CANCELED, null)
        welcome.callOnActivityResult(101, Activity.RESULT_OK, null)
        assertNull(nextStartedScreen())
        welcome.callOnActivityResult(100, Activity.RESULT_OK, null)
        assertEquals("MainActivity", nextStartedScreen())
    }

    @Test
    @Config(application = CrashApp::class)
    fun crashLeavesFileAndReachesEarlierHandler() {
        val earlier = ArrayList<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> earlier.add(e) }
        app.onCreate()
        val crash = IllegalStateException("boom")
        thread { throw crash }.join()
        assertEquals(listOf(crash), earlier)
        assertTrue(app.filesDir.listFiles()!!.single().readText().contains("IllegalStateException: boom"))
    }
}
