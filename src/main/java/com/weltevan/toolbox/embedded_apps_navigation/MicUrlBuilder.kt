/*
 * Parses and builds deep-link URIs under /app/mic on the configured deeplink domain, using either
 * https or the configured custom scheme. Parsing returns null for any other scheme, host or path
 * prefix, and every accepted URI maps to Path.Root.
 */
package com.weltevan.toolbox.embedded_apps_navigation

import android.net.Uri
import com.weltevan.toolbox.configuration.BuildConfiguration

internal class MicUrlBuilder private constructor(val path: Path, val uri: Uri) {
    sealed class Path {
        object Root : Path()
    }

    internal companion object {
        fun create(uri: Uri): MicUrlBuilder? {
            if (uri.scheme != "https" && uri.scheme != BuildConfiguration.rootURLScheme) {
                return null
            }
            if (uri.host != BuildConfiguration.deeplinkDomain) {
                return null
            }
            // This is a prefix check, so /app/microphone also matches; a null path fails because
            // null != true.
            if (uri.encodedPath?.startsWith("/app/mic") != true) {
                return null
            }
            return when (uri.encodedPath) {
                else -> MicUrlBuilder(Path.Root, uri)
            }
        }

        fun create(path: Path, customUrlScheme: Boolean): MicUrlBuilder {
            val builder = Uri.Builder()
                .scheme(if (customUrlScheme) BuildConfiguration.rootURLScheme else "https")
                .authority(BuildConfiguration.deeplinkDomain)
                .appendPath("app")
                .appendPath("mic")
            builder.build().let { uri ->
                return MicUrlBuilder(path, uri)
            }
        }
    }
}
