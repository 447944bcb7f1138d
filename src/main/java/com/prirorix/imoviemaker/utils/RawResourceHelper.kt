package com.prirorix.imoviemaker.utils

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource.RawResourceDataSourceException

object RawResourceHelper {

    /**
     * Will return a Uri compatible with ExoPlayer for a resource in the res/raw folder
     */
    fun getRawResourceUri(context: Context, resId: Int): Uri? {
        // Create data spec, will give you the scheme we are looking for
        val dataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(resId))

        // Create raw resource data source and open it with the data spec
        val rawResourceDataSource = RawResourceDataSource(context)

        try {
            rawResourceDataSource.open(dataSpec)
        } catch (e: RawResourceDataSourceException) {
            e.printStackTrace()
            return null
        }

        // The source is left open after reading its uri.
        return rawResourceDataSource.uri
    }
}
