/*
 * Writable side of ArtworksStream, which sets the artwork URL and the placeholder used when that
 * URL is null.
 */
package com.weltevan.streaming.bl.artwork

interface MutableArtworksStream : ArtworksStream {

    fun updateArtwork(url: String?)
    fun updatePlaceholder(placeholder: String?)
}
