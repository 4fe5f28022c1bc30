// Stand-in for ExoMedia's com.devbrackets.android.exomedia.ExoMedia: the app-wide setting of the
// factory that the players read http(s) media through.
package com.devbrackets.android.exomedia

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener

object ExoMedia {

    interface DataSourceFactoryProvider {
        fun provide(userAgent: String, listener: TransferListener?): DataSource.Factory
    }

    @Volatile
    internal var dataSourceFactoryProvider: DataSourceFactoryProvider? = null
        private set

    @JvmStatic
    fun setDataSourceFactoryProvider(provider: DataSourceFactoryProvider?) {
        dataSourceFactoryProvider = provider
    }
}
