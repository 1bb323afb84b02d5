/*
 * Holds the main screen's video ListView, found once from the inflated root and checked with !!;
 * bind is the static entry BaseActivity invokes reflectively.
 */
package com.solneto.screencapturecore.databinding

import android.view.View
import android.widget.ListView
import com.solneto.screencapturecore.R

class ScActivityMainBinding private constructor(val root: View) {
    val lvVideos: ListView = root.findViewById(R.id.lvVideos)!!

    companion object {
        @JvmStatic
        fun bind(rootView: View) = ScActivityMainBinding(rootView)
    }
}
