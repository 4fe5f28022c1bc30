/*
 * Abstraction for opening a URI, with the mechanism left to implementations.
 */
package com.weltevan.streaming.bl.uri_opener

import android.net.Uri

interface UriOpener {

    fun openUri(uri: Uri)
}
