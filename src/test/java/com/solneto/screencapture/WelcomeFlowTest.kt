/*
 * Tests the welcome screen's start flow against the local backend: privacy consent, login, splash
 * ad and the hand-off to the main screen. It also covers the splash view's loading rules and the
 * crash handler that keeps earlier handlers.
 */
package com.solneto.screencapture

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.widget.TextView
import backend.Backend
import com.solneto.xbqad.csj.TTAdManagerHolder
import com.solneto.xbqad.csj.TTSplashView
import com.solneto.xbqad.utils.AdConfig
import com.solneto.xbqcore.crash.CrashApp
import com.solneto.xbqcore.utils.CacheUtils
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

class WelcomeFlowTest : AppTest() {
    /**
     * setup() runs create, start and resume, so any start dialog is already showing on return.
     */
    private fun launch() = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    /**
     * Waits until the config fetch has posted a result, whether success or failure.
     */
    private fun launchWithConfigs() = launch().also { waitFor { it.viewModel.configsLiveData.value != null } }

    @Test
    fun firstLaunchAgreesLogsInAndOpensMainAfterTheSplashAd() {
        val welcome = launchWithConfigs()
        assertEquals("屏幕录制", welcome.viewBinding.tvAppName.text)
        clickDialog(BUTTON_POSITIVE, "同意")
        clickDialog(BUTTON_POSITIVE, "登录")
        // The splash ad view appears only after the login reply.
        waitFor { welcome.viewBinding.adview.childCount == 1 }
        assertEquals("device-1", CacheUtils.getUser()!!.getString("deviceId"))
        // Main is not opened while the ad is showing.
        assertNull(nextStartedScreen())
        // 3000 ms is the stub ad's time-over delay; after it the welcome screen finishes and opens
        // main.
        idleFor(3000)
        assertTrue(welcome.isFinishing)
        assertEquals("MainActivity", nextStartedScreen())
    }

    @Test
    fun failedOrRejectedLoginStillOpensMain() {
        // With the backend down, both the config fetch and the login fail.
        Backend.stop()
        AdConfig.setConfigData(Backend.configs) // from an earlier launch
        val failed = launchWithConfigs()
        clickDialog(BUTTON_POSITIVE, "同意")
        clickDialog(BUTTON_POSITIVE, "登录")
        waitFor { failed.isFinishing }
        assertEquals("登录失败", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals("MainActivity", nextStartedScreen())
        // The failed fetch reports success() false and caches nothing, so the configs stay empty.
        assertFalse(failed.viewModel.configsLiveData.value!!.success())
        assertEquals(0, CacheUtils.getConfigs().length())

        // Brings the backend back for a second launch within the same test.
        startBackend()
        launchWithConfigs().viewBinding.adview.onAdComplete!!() // a load error
        // Ending the ad before the login choice opens nothing; pressing decline then opens main.
        assertNull(nextStartedScreen())
        clickDialog(BUTTON_NEGATIVE, "暂不登录")
        assertEquals("MainActivity", nextStartedScreen())
        // Declining saves no user.
        assertNull(CacheUtils.getUser())
    }

    @Test
    fun secondLaunchGoesStraightToMain() {
        CacheUtils.privacyAgreed = true
        // Stored consent plus any saved user, even an empty object, skips both dialogs.
        CacheUtils.saveUser(JSONObject())
        assertTrue(launch().isFinishing)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("MainActivity", nextStartedScreen())
    }

    @Test
    fun disagreeFinishesAndOnlyAnOkLoginResultOpensMain() {
        val welcome = launch()
        // A cancelled result for request 100 opens nothing.
        shadowOf(welcome).callOnActivityResult(100, RESULT_CANCELED, null)
        clickDialog(BUTTON_NEGATIVE, "不同意")
        assertTrue(welcome.isFinishing)
        assertNull(nextStartedScreen())
        // An OK result for request 100 on a fresh launch opens main.
        shadowOf(launch()).callOnActivityResult(100, RESULT_OK, null)
        assertEquals("MainActivity", nextStartedScreen())
    }

    @Test
    fun splashViewLoadsOnceWithIdAndSizeAndAddsALateAd() {
        AdConfig.setConfigData(JSONObject().put("splashAd", true))
        // splashAd alone is not enough without a code id.
        assertFalse(AdConfig.showKaiping())
        AdConfig.setConfigData(Backend.configs)
        TTAdManagerHolder.init(app)
        var completed = 0
        val view = TTSplashView(app)
        view.init { completed++ }
        view.renderAd()
        idle()
        // renderAd before the view has a size makes no request.
        assertEquals(0, view.childCount) // no size, no request
        // Giving the view a 480 by 800 size lets the pending load go ahead.
        view.layout(0, 0, 480, 800)
        idle()
        val ad = view.getChildAt(0)
        view.init { completed++ }
        idle()
        view.renderAd()
        // A second init and renderAd keep the same ad, so it loaded once.
        assertSame(ad, view.getChildAt(0))
        ad.performClick()
        // Tapping skips the ad; both lambdas bump the same counter, so 1 means completion ran once
        // in total.
        assertEquals(1, completed)
    }

    @Test
    @Config(application = CrashApp::class)
    fun crashLeavesFileAndReachesEarlierHandler() {
        val earlier = ArrayList<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> earlier.add(e) }
        // Runs onCreate again after installing the recording handler, so CrashApp captures that
        // handler as the earlier one.
        app.onCreate()
        val crash = IllegalStateException("boom")
        // The exception goes uncaught in a new thread; join waits for the handlers to finish.
        thread { throw crash }.join()
        assertEquals(listOf(crash), earlier)
        // Exactly one crash file is written, holding the trace.
        assertTrue(app.filesDir.listFiles()!!.single().readText().contains("IllegalStateException: boom"))
    }
}
