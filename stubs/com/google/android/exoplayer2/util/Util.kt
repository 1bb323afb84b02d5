// Stand-in for ExoPlayer 2.9: see ../ExoPlayer.kt.
package com.google.android.exoplayer2.util

import android.content.Context

object Util {
    fun getUserAgent(context: Context, applicationName: String) = "$applicationName ExoPlayerLib/2.9"
}
