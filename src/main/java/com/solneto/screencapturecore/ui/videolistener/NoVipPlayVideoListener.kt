/*
 * Limits playback to a timed preview unless the caller passes isFreeOrVip as true. The first time
 * the player reports READY while set to play, a timer starts. When the timer fires, the player
 * pauses and a dialog that cannot be cancelled offers only to close the screen.
 */
package com.solneto.screencapturecore.ui.videolistener

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

open class NoVipPlayVideoListener(val activity: Activity, val player: ExoPlayer, val isFreeOrVip: Boolean) :
    Player.EventListener {
    /**
     * Ensures the preview timer starts once per listener, even though ready callbacks can arrive
     * again, for instance after a pause and resume.
     */
    private var previewStarted = false

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Idle, buffering, ended or paused callbacks never start the timer.
        if (isFreeOrVip || previewStarted || !playWhenReady || playbackState != Player.STATE_READY) return
        previewStarted = true
        // The delay runs on the main looper's clock, not playback time, so pausing the video does
        // not stretch the 10 s preview.
        Handler(Looper.getMainLooper()).postDelayed({
            // If the screen is already closing, it neither pauses the player nor shows the dialog.
            if (activity.isFinishing) return@postDelayed
            player.playWhenReady = false
            AlertDialog.Builder(activity).setMessage("试看结束，开通VIP后可观看完整视频").setCancelable(false)
                .setPositiveButton("关闭") { _, _ -> activity.finish() }.show()
        }, FREE_PREVIEW_MS)
    }

    companion object {
        const val FREE_PREVIEW_MS = 10_000L
    }
}
