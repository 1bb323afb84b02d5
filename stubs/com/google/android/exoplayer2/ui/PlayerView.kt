// Stand-in for ExoPlayer 2.9: see ../ExoPlayer.kt.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlayer

class PlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Only a bare SurfaceView, unlike ExoPlayer's controls and overlays.
     */
    private val surfaceView = SurfaceView(context).also { addView(it) }

    fun setPlayer(player: ExoPlayer) {
        player.surfaceHolder = surfaceView.holder
    }
}
