// Stand-in for ExoPlayer 2.10's ext-okhttp com.google.android.exoplayer2.ext.okhttp
// .OkHttpDataSourceFactory: makes data sources that read http(s) URIs through an OkHttpClient.
package com.google.android.exoplayer2.ext.okhttp

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener
import okhttp3.OkHttpClient

class OkHttpDataSourceFactory(
        private val client: OkHttpClient,
        private val userAgent: String,
        @Suppress("unused") private val listener: TransferListener?
) : DataSource.Factory {

    /**
     * The listener goes unused here. The library's sources report their transfers to it.
     */
    override fun createDataSource(): DataSource = OkHttpDataSource(client, userAgent)
}
