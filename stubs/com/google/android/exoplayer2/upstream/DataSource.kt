// Stand-in for ExoPlayer 2.9: see ../ExoPlayer.kt.
package com.google.android.exoplayer2.upstream

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.RandomAccessFile

interface DataSource {
    interface Factory
}

class DataSpec(val uri: Uri)

interface TransferListener {
    fun onTransferInitializing(source: DataSource?, dataSpec: DataSpec?, isNetwork: Boolean)
    fun onTransferStart(source: DataSource?, dataSpec: DataSpec?, isNetwork: Boolean)
    fun onBytesTransferred(source: DataSource?, dataSpec: DataSpec?, isNetwork: Boolean, bytesTransferred: Int)
    fun onTransferEnd(source: DataSource?, dataSpec: DataSpec?, isNetwork: Boolean)
}

class DefaultDataSourceFactory(context: Context, userAgent: String, listener: TransferListener?) : DataSource.Factory

class FileDataSource : DataSource {
    var uri: Uri? = null // set once open succeeds

    /**
     * Returns the whole file length and closes the file at once; ExoPlayer keeps it open and reads
     * from the spec's position.
     */
    fun open(dataSpec: DataSpec): Long = try {
        RandomAccessFile(dataSpec.uri.path, "r").use { it.length() }.also { uri = dataSpec.uri }
    } catch (e: IOException) {
        throw FileDataSourceException(e)
    }

    fun close() {
        uri = null
    }

    class FileDataSourceException(cause: IOException) : IOException(cause)
}
