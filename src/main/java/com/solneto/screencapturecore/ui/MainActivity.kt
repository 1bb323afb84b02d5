/*
 * Lists the files in the app's external Movies folder and opens one in the player when tapped. On
 * a tap it first reads the chosen video's width and height from its metadata. BaseActivity calls
 * initView once after binding, so the list is built only at creation and never refreshed.
 */
package com.solneto.screencapturecore.ui

import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.os.Environment
import android.widget.ArrayAdapter
import com.solneto.screencapturecore.R
import com.solneto.screencapturecore.ScNavigations
import com.solneto.screencapturecore.databinding.ScActivityMainBinding
import com.solneto.xbqcore.base.BaseActivity
import com.solneto.xbqcore.base.EmptyViewModel

class MainActivity : BaseActivity<ScActivityMainBinding, EmptyViewModel>() {
    override fun getLayoutId() = R.layout.sc_activity_main

    override fun initView() {
        // Null from getExternalFilesDir (storage unavailable) or from listFiles becomes an empty
        // list. Folders are dropped and names sorted, so b.mp4 written before a.mp4 still shows
        // second.
        val videos = getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.listFiles().orEmpty()
            .filter { it.isFile }.sortedBy { it.name }
        // The rows are built from the same sorted list, so a row position is also an index into
        // videos.
        viewBinding.lvVideos.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, videos.map { it.name })
        viewBinding.lvVideos.setOnItemClickListener { _, _, position, _ ->
            val video = videos[position]
            val retriever = MediaMetadataRetriever()
            // A file the retriever cannot open is not fatal: the failure is swallowed and both
            // sizes fall to 0 below.
            runCatching { retriever.setDataSource(video.path) }
            // Reads width, then height; missing or non-numeric metadata becomes 0, so "1280" and
            // null give 1280 and 0.
            val (width, height) = listOf(METADATA_KEY_VIDEO_WIDTH, METADATA_KEY_VIDEO_HEIGHT)
                .map { retriever.extractMetadata(it)?.toIntOrNull() ?: 0 }
            // Frees the retriever's native resources on every tap, including one whose
            // setDataSource failed.
            retriever.release()
            ScNavigations.goActPlayVideo(video.path, video.name, width, height)
        }
    }

    /**
     * There is nothing to observe, but BaseActivity requires this method.
     */
    override fun initObservers() {
    }
}
