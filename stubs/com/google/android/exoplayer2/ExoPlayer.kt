// Stand-in for ExoPlayer 2.9, not served: the members that the app calls, played by android.media.MediaPlayer.
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaPlayer
import android.view.SurfaceHolder
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

interface Player {
    interface EventListener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        fun onLoadingChanged(isLoading: Boolean) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}

class DefaultRenderersFactory(context: Context)

class DefaultLoadControl

object ExoPlayerFactory {
    fun newSimpleInstance(
        context: Context, renderersFactory: DefaultRenderersFactory, trackSelector: DefaultTrackSelector,
        loadControl: DefaultLoadControl
    ) = ExoPlayer()
}

class ExoPlayer {
    private val listeners = ArrayList<Player.EventListener>()
    private var mediaPlayer: MediaPlayer? = null
    private var playbackState = Player.STATE_IDLE
    private var positionMs = 0
    var surfaceHolder: SurfaceHolder? = null

    var playWhenReady = false
        set(value) {
            field = value
            if (playbackState == Player.STATE_READY) mediaPlayer?.run { if (value) start() else pause() }
            setPlaybackState(playbackState)
        }

    fun getPlaybackState() = playbackState

    fun addListener(listener: Player.EventListener) = listeners.add(listener)

    fun seekTo(windowIndex: Int, positionMs: Long) {
        // This stub only stores the position and applies it when the next preparation finishes;
        // real ExoPlayer seeks the current media at once.
        this.positionMs = positionMs.toInt()
    }

    // a source with no file plays nothing
    fun prepare(mediaSource: MediaSource, resetPosition: Boolean, resetState: Boolean) {
        val path = mediaSource.uri?.path ?: return
        listeners.forEach { it.onLoadingChanged(true) }
        setPlaybackState(Player.STATE_BUFFERING)
        mediaPlayer = MediaPlayer().apply {
            setOnPreparedListener {
                surfaceHolder?.takeIf { it.surface?.isValid == true }?.let { setDisplay(it) }
                seekTo(positionMs)
                listeners.forEach { it.onLoadingChanged(false) }
                if (playWhenReady) start()
                setPlaybackState(Player.STATE_READY)
            }
            setOnCompletionListener { setPlaybackState(Player.STATE_ENDED) }
            setDataSource(path)
            prepareAsync()
        }
    }

    fun stop() {
        mediaPlayer?.stop()
        // Unlike ExoPlayer, this stop tells no listener that the state went idle.
        playbackState = Player.STATE_IDLE
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        playbackState = Player.STATE_IDLE
    }

    private fun setPlaybackState(state: Int) {
        playbackState = state
        listeners.forEach { it.onPlayerStateChanged(playWhenReady, state) }
    }
}
