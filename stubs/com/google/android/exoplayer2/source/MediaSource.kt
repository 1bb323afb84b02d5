// Stand-in for ExoPlayer 2.9: see ../ExoPlayer.kt.
package com.google.android.exoplayer2.source

import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

open class MediaSource(val uri: Uri?)

/**
 * Keeps only the uri and ignores the rest; ExoPlayer loads the media through the factory and
 * extractors.
 */
class ExtractorMediaSource(
    uri: Uri?, factory: DataSource.Factory, extractors: DefaultExtractorsFactory, handler: Handler?, listener: Any?
) : MediaSource(uri)
