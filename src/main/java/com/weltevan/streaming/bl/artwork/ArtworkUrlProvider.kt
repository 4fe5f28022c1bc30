/*
 * Contract for turning a metadata string into an artwork URL, handed to a callback that may
 * receive null.
 */
package com.weltevan.streaming.bl.artwork

interface ArtworkUrlProvider {

    fun getArtworkURL(
            metadata: String,
            completionHandler: (artworkUrl: String?) -> Unit)
}
