package com.solneto.screencapturecore.databinding

import android.view.View
import android.widget.ListView
import com.solneto.screencapturecore.R

// View binding of sc_activity_main.xml, as the Android build generates it.
class ScActivityMainBinding private constructor(val root: View) {
    val lvVideos: ListView = root.findViewById(R.id.lvVideos)!!

    companion object {
        @JvmStatic
        fun bind(rootView: View) = ScActivityMainBinding(rootView)
    }
}
