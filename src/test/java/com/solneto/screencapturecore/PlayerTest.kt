/*
 * Tests the main list and the player screen. It covers listing and opening videos, the hiding
 * toolbar, playing to the end and releasing for a free app, and the timed preview and VIP dialog
 * for others. It also checks VIP status against the backend and the handling of a missing file.
 */
package com.solneto.screencapturecore

import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Environment
import android.view.View
import backend.Backend
import com.google.android.exoplayer2.Player
import com.solneto.screencapture.AppTest
import com.solneto.screencapturecore.ui.MainActivity
import com.solneto.screencapturecore.ui.PlayVideoActivity
import com.solneto.screencapturecore.ui.videolistener.NoVipPlayVideoListener.Companion.FREE_PREVIEW_MS
import com.solneto.screencapturecore.utils.VipUtils
import com.solneto.xbqcore.net.Api
import com.solneto.xbqcore.utils.CacheUtils
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

class PlayerTest : AppTest() {
    /**
     * The same external Movies folder that MainActivity lists.
     */
    private val movies get() = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!

    /**
     * Writes a small file and registers it with Robolectric's media player as 60 s long with no
     * preparation delay, so it can prepare and finish.
     */
    private fun video(name: String) = File(movies, name).apply { writeText("video") }.path.also {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(60_000, 0))
    }

    /**
     * Starts the player with the extras MainActivity would pass; the title is always a.mp4 and the
     * height 720.
     */
    private fun play(path: String, width: Int = 1280) = Robolectric.buildActivity(
        PlayVideoActivity::class.java,
        Intent().putExtra("videoPath", path).putExtra("title", "a.mp4").putExtra("width", width).putExtra("height", 720)
    ).setup()

    @Test
    fun mainScreenListsVideosAndOpensThePlayer() {
        video("b.mp4")
        val a = video("a.mp4")
        addMetadata(a, 18, "1280") // width
        addMetadata(a, 19, "720") // height
        val list = Robolectric.buildActivity(MainActivity::class.java).setup().get().viewBinding.lvVideos
        // Sorted by name, although b.mp4 was written first.
        assertEquals(listOf("a.mp4", "b.mp4"), (0 until list.count).map { list.adapter.getItem(it) })
        list.performItemClick(null, 0, 0)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, intent.component!!.className)
        assertEquals("$a a.mp4 1280 720", intent.extras!!.run { "${get("videoPath")} ${get("title")} ${get("width")} ${get("height")}" })
    }

    @Test
    fun freeAppPlaysToTheEndWithAToolbarThatHides() {
        // The free flag makes the preview listener leave playback alone.
        CacheUtils.saveConfigs(JSONObject().put("free", true))
        val controller = play(video("a.mp4"))
        val screen = controller.get()
        val toolbar = screen.viewBinding.toolbar
        assertEquals("a.mp4", screen.viewBinding.tvTitle.text)
        // 1280 wide by 720 high opens in landscape, while the missing-file case with width 0 gets
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
        Thread.sleep(5200) // past the auto-hide
        idle()
        assertEquals(listOf(Player.STATE_READY, View.GONE), listOf(screen.player.getPlaybackState(), toolbar.visibility))
        // A tap on the player view shows the toolbar again.
        screen.viewBinding.playerView.performClick()
        assertEquals(View.VISIBLE, toolbar.visibility)
        // 60 s of looper time plays the 60 s file to its end.
        idleFor(60_000)
        assertEquals(Player.STATE_ENDED, screen.player.getPlaybackState())
        Thread.sleep(5200)
        idle()
        // Once playback has ended, the toolbar stays visible.
        assertEquals(View.VISIBLE, toolbar.visibility)
        screen.viewBinding.ivBackIcon.performClick()
        assertTrue(screen.isFinishing)
        // Destroying the screen releases the player.
        controller.destroy()
        assertEquals(Player.STATE_IDLE, screen.player.getPlaybackState()) // released
    }

    @Test
    fun previewEndsWithTheVipDialogForOthers() {
        val screen = play(video("a.mp4")).get()
        // Lets preparation finish; READY while set to play starts the preview timer.
        idle()
        // Advancing 10 s fires the preview end.
        idleFor(FREE_PREVIEW_MS)
        assertFalse(screen.player.playWhenReady)
        // The player is paused, not stopped, so it is still READY.
        assertEquals(Player.STATE_READY, screen.player.getPlaybackState())
        clickDialog(BUTTON_POSITIVE, "关闭")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun onlyAFreeAppOrAVipRunningOnPlaysWhole() {
        // Sets the device's VIP end on the backend, logs in as that device, caches the reply, then
        // asks VipUtils.
        fun isFreeOrVipUntil(ms: Long): Boolean {
            Backend.setVip("device-1", ms)
            CacheUtils.saveUser(JSONObject(Api.request("login?deviceId=device-1")))
            return VipUtils.isFreeOrVip()
        }
        // An end 1 ms in the past is not VIP, and with no cached configs the app is not free
        // either.
        assertFalse(isFreeOrVipUntil(System.currentTimeMillis() - 1))
        assertTrue(isFreeOrVipUntil(Long.MAX_VALUE))
    }

    @Test
    fun missingFileOpensAndPlaysNothing() {
        // A path to a file never written, with width 0.
        val screen = play(File(movies, "gone.mp4").path, 0).get()
        idle()
        assertEquals(Player.STATE_IDLE, screen.player.getPlaybackState())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.requestedOrientation)
    }
}
