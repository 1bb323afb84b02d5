/*
 * Finds the four views of the video player screen once from the inflated root and throws at bind
 * time if any id is missing. The static bind is what BaseActivity invokes reflectively, and
 * PlayerTest reaches the toolbar, title, player view and back icon through it.
 */
package com.solneto.screencapturecore.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.solneto.screencapturecore.R

class ScActivityPlayVideoBinding private constructor(val root: View) {
    val ivBackIcon: ImageView = root.findViewById(R.id.ivBackIcon)!!
    val playerView: PlayerView = root.findViewById(R.id.playerView)!!
    val toolbar: LinearLayout = root.findViewById(R.id.toolbar)!!
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)!!

    companion object {
        @JvmStatic
        fun bind(rootView: View) = ScActivityPlayVideoBinding(rootView)
    }
}
