/*
 * Full-screen player for a local video file, whose path, title and dimensions come from the
 * launching intent. The orientation is chosen from the ratio of width to height, and an ExoPlayer
 * is built around a file-based ExtractorMediaSource. Tapping the player toggles the toolbar.
 * AutoHideToolbarRunnable hides the toolbar five seconds later through a java.util.Timer that
 * posts back to the UI thread. The countdown restarts whenever loading begins, and it is cancelled
 * when playback ends so the toolbar stays visible. onDestroy cancels the timer, stops the player
 * unless it has ended, and releases it.
 */
package com.solneto.screencapturecore.ui

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Util
import com.solneto.screencapturecore.R
import com.solneto.screencapturecore.databinding.ScActivityPlayVideoBinding
import com.solneto.screencapturecore.ui.videolistener.NoVipPlayVideoListener
import com.solneto.screencapturecore.utils.VipUtils
import com.solneto.xbqcore.base.BaseActivity
import com.solneto.xbqcore.base.EmptyViewModel
import com.solneto.xbqcore.utils.LogUtils
import java.io.File
import java.util.Timer
import java.util.TimerTask

class PlayVideoActivity : BaseActivity<ScActivityPlayVideoBinding, EmptyViewModel>(),TransferListener {
    var height = 0
    var width = 0

    override fun getLayoutId(): Int {
        return R.layout.sc_activity_play_video
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Extras are read before super.onCreate, so the lateinit fields and the dimensions are set
        // before the base class continues. A missing string extra becomes empty, and a missing
        // dimension becomes 0.
        videoPath = intent.getStringExtra("videoPath").orEmpty()
        title = intent.getStringExtra("title").orEmpty()
        width = intent.getIntExtra("width", 0)
        height = intent.getIntExtra("height", 0)
        super.onCreate(savedInstanceState)
        LogUtils.d("onCreate")

    }

    override fun initView() {
        // Example: 1920x1080 gives landscape, while 1080x1920, equal sizes or both 0 give
        // portrait.
        if (width > height) {
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE)
        } else {
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT)
        }
        initializePlayer()
        viewBinding.apply {
            ivBackIcon.setOnClickListener {
                finish()
            }
            tvTitle.setText(title)

            playerView.setOnClickListener {
                showHideToolbar()
            }
        }
    }

    fun showHideToolbar() {
        viewBinding.apply {
            if (toolbar.getVisibility() == View.GONE) {
                toolbar.setVisibility(View.VISIBLE)
                // The toolbar is shown without a hide countdown once playback has ended.
                if (player.getPlaybackState() != Player.STATE_ENDED) {
                    //  前提是不是播放完了
                    hideToolbarRunnable.start()
                }
            } else {
                toolbar.setVisibility(View.GONE)
            }
        }
    }

    override fun initObservers() {
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        // The timer is cancelled first, so no pending task changes the toolbar after the activity
        // is destroyed.
        hideToolbarRunnable.cancel()
        // stop is skipped for a player that has already ended, but release always runs.
        if (player.getPlaybackState() != Player.STATE_ENDED) {
            player.stop()
        }
        player.release()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        LogUtils.d("onDestroy")
    }

    /**
     * Starting point for seekTo; both values are zero, so playback begins at the start of the
     * first window.
     */
    var currentWindow = 0
    var playbackPosition: Long = 0
    var playWhenReady = true
    /**
     * Created during construction of the activity, so it is bound to the main thread's looper.
     */
    var handler = Handler()
    var hideToolbarRunnable = AutoHideToolbarRunnable()

    inner class AutoHideToolbarRunnable {
        // Null when no hide is scheduled; cancel resets it to null.
        var timer: Timer? = null

        fun start() {
            LogUtils.d("start")
            // Cancelling the previous timer leaves at most one pending hide, so each start
            // restarts the full five seconds.
            if (timer != null) {
                timer?.cancel()
            }
            // A new Timer is needed each time, because a cancelled java.util.Timer cannot schedule
            // further tasks.
            timer = Timer()
            // hide the toolbar after 5 seconds
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own background thread, so the view change is
                    // posted to the UI thread.
                    runOnUiThread {
                        viewBinding.toolbar.setVisibility(View.GONE)
                    }
                }
            }, 5000)
        }

        fun cancel() {
            LogUtils.d("cancel")
            timer?.cancel()
            timer = null
        }
    }

    lateinit var player: ExoPlayer

    private fun initializePlayer() {
        player = ExoPlayerFactory.newSimpleInstance(
            this, DefaultRenderersFactory(this),
            DefaultTrackSelector(), DefaultLoadControl()
        )
        viewBinding.playerView.setPlayer(player)
        // Playback starts as soon as the player is prepared.
        player.playWhenReady = true
        player.seekTo(currentWindow, playbackPosition)

        // The base listener receives the player and the result of VipUtils.isFreeOrVip().
        // onPlayerStateChanged calls super first, so the base listener still sees every state
        // change.
        player.addListener(object : NoVipPlayVideoListener(this@PlayVideoActivity, player, VipUtils.isFreeOrVip()) {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                LogUtils.d("play state: $playbackState")
                // Only the ended state reached during playback cancels the countdown and pins the
                // toolbar visible.
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    hideToolbarRunnable.cancel()
                    viewBinding.toolbar.setVisibility(View.VISIBLE)
                }

            }

            override fun onLoadingChanged(isLoading: Boolean) {
                LogUtils.d("is loading：$isLoading")
                // Each time loading begins, the five-second hide countdown restarts.
                if (isLoading) {
                    hideToolbarRunnable.start()
                }
            }
        })

        val mediaSource = buildMediaSource(Uri.fromFile(File(videoPath)))

        // resetPosition is true and resetState is false, so the position returns to the source's
        // default start while the player's other state is kept.
        player.prepare(mediaSource, true, false)
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSpec = DataSpec(uri)
        val fileDataSource = FileDataSource()
        try {
            // The file is opened only to get a resolved uri for ExtractorMediaSource. A
            // FileDataSourceException is printed and building continues.
            fileDataSource.open(dataSpec)
        } catch (e: FileDataSource.FileDataSourceException) {
            e.printStackTrace()
        }

        // Passing this activity as the TransferListener routes transfer events for data sources
        // from this factory to the empty callbacks below.
        val dataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, packageName), this)
        val mediaSource = ExtractorMediaSource(
            fileDataSource.uri,
            dataSourceFactory, DefaultExtractorsFactory(), null, null
        )
        // Closed once the source is built; the media source reads through data sources from
        // dataSourceFactory, not through this one.
        fileDataSource.close()
        return mediaSource
    }

    lateinit var videoPath: String
    lateinit var title: String

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only logs the new orientation; the player and views are left unchanged.
        LogUtils.d("recOrientation: ${newConfig.orientation}")
    }

    /**
     * Required by TransferListener; all four transfer callbacks are empty, so transfer events are
     * ignored.
     */
    override fun onBytesTransferred(
        source: DataSource?,
        dataSpec: DataSpec?,
        isNetwork: Boolean,
        bytesTransferred: Int
    ) {
    }

    override fun onTransferEnd(source: DataSource?, dataSpec: DataSpec?, isNetwork: Boolean) {
    }

    override fun onTransferInitializing(
        source: DataSource?,
        dataSpec: DataSpec?,
        isNetwork: Boolean
    ) {
    }

    override fun onTransferStart(source: DataSource?, dataSpec: DataSpec?, isNetwork: Boolean) {
    }
}
