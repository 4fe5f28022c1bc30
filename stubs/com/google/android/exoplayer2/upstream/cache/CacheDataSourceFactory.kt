// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.cache
// .CacheDataSourceFactory: makes CacheDataSources over the given cache and upstream factory.
package com.google.android.exoplayer2.upstream.cache

import com.google.android.exoplayer2.upstream.DataSource

class CacheDataSourceFactory(
        private val cache: SimpleCache,
        private val upstreamFactory: DataSource.Factory,
        private val flags: Int
) : DataSource.Factory {

    override fun createDataSource(): DataSource =
            CacheDataSource(cache, upstreamFactory.createDataSource(), flags)
}
