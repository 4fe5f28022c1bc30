/*
 * Parses and builds deep-link URIs under /app on the configured deeplink domain, using either
 * https or the configured custom scheme. Parsing returns null for any other scheme, host or path,
 * and every accepted URI maps to Path.Root.
 */
package com.weltevan.toolbox.embedded_apps_navigation

import android.net.Uri
import com.weltevan.toolbox.configuration.BuildConfiguration

/**
 * <scheme>://<deeplink domain>/app
 */
internal class RootUrlBuilder private constructor(val path: Path, val uri: Uri) {
    sealed class Path {
        object Root : Path()
    }

    internal companion object {
        fun create(uri: Uri): RootUrlBuilder? {
            if (uri.scheme != "https" && uri.scheme != BuildConfiguration.rootURLScheme) {
                return null
            }
            if (uri.host != BuildConfiguration.deeplinkDomain) {
                return null
            }
            // Any path beginning with /app passes, including /app/mic and /app/streaming, so those
            // URIs also yield a RootUrlBuilder.
            if (uri.encodedPath?.startsWith("/app") != true) {
                return null
            }
            return when (uri.encodedPath) {
                else -> RootUrlBuilder(Path.Root, uri)
            }
        }

        fun create(path: Path, customUrlScheme: Boolean): RootUrlBuilder {
            val builder = Uri.Builder()
                .scheme(if (customUrlScheme) BuildConfiguration.rootURLScheme else "https")
                .authority(BuildConfiguration.deeplinkDomain)
                .appendPath("app")
            builder.build().let { uri ->
                return RootUrlBuilder(path, uri)
            }
        }
    }
}
