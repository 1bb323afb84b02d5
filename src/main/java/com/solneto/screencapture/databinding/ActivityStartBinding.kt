/*
 * Looks up the start screen's three views once from an inflated root; a missing id throws at bind
 * time because of the !! checks.
 */
package com.solneto.screencapture.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solneto.screencapture.R
import com.solneto.xbqad.csj.TTSplashView

class ActivityStartBinding private constructor(val root: View) {
    val adview: TTSplashView = root.findViewById(R.id.adview)!!
    val ivAppIcon: ImageView = root.findViewById(R.id.ivAppIcon)!!
    val tvAppName: TextView = root.findViewById(R.id.tvAppName)!!

    companion object {
        /**
         * JvmStatic makes bind a real static method, the shape BaseActivity.onCreate looks up and
         * invokes with a null receiver.
         */
        @JvmStatic
        fun bind(rootView: View) = ActivityStartBinding(rootView)
    }
}
