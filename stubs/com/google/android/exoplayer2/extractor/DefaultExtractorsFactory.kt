// Stand-in for ExoPlayer 2.9: see ../ExoPlayer.kt.
package com.google.android.exoplayer2.extractor

class DefaultExtractorsFactory
